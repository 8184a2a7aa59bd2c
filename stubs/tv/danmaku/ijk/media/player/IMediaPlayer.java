package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's IMediaPlayer (native player, not served here): the type of the player
 * that GSYVideoPlayer's manager holds. It decodes nothing.
 */
public interface IMediaPlayer {
    /** Info code of a rotation change; extra is the rotation in degrees. */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
}
