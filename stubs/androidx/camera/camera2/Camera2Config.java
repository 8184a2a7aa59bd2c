// Stand-in for CameraX's camera2 implementation (androidx.camera:camera-camera2, not served here):
// the default CameraX configuration of a device without cameras, so CameraX starts and binding a
// use case finds no camera.
package androidx.camera.camera2;

import android.util.Size;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraUnavailableException;
import androidx.camera.core.CameraXConfig;
import androidx.camera.core.concurrent.CameraCoordinator;
import androidx.camera.core.impl.AttachedSurfaceInfo;
import androidx.camera.core.impl.CameraDeviceSurfaceManager;
import androidx.camera.core.impl.CameraFactory;
import androidx.camera.core.impl.CameraInternal;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig;
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Camera2Config {

    private Camera2Config() {
    }

    public static CameraXConfig defaultConfig() {
        return new CameraXConfig.Builder()
                .setCameraFactoryProvider((context, threadConfig, limiter, timeout, config, calculator) -> new NoCameraFactory())
                .setDeviceSurfaceManagerProvider((context, cameraManager, cameraIds) -> new NoSurfaceManager())
                .setUseCaseConfigFactoryProvider(context -> UseCaseConfigFactory.EMPTY_INSTANCE)
                .build();
    }

    /** Named by the camera-core manifest meta-data DEFAULT_CONFIG_PROVIDER. */
    public static final class DefaultProvider implements CameraXConfig.Provider {
        @Override
        public CameraXConfig getCameraXConfig() {
            return defaultConfig();
        }
    }

    private static final class NoCameraFactory implements CameraFactory, CameraCoordinator {
        @Override
        public CameraInternal getCamera(String cameraId) throws CameraUnavailableException {
            throw new CameraUnavailableException(CameraUnavailableException.CAMERA_UNKNOWN_ERROR, "no camera " + cameraId);
        }

        @Override
        public Set<String> getAvailableCameraIds() {
            return Collections.emptySet();
        }

        @Override
        public CameraCoordinator getCameraCoordinator() {
            return this;
        }

        @Override
        public Object getCameraManager() {
            return null;
        }

        @Override
        public Observable<List<androidx.camera.core.CameraIdentifier>> getCameraPresenceSource() {
            return ConstantObservable.withValue(Collections.emptyList());
        }

        @Override
        public void onCameraIdsUpdated(List<String> cameraIds) {
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }

        @Override
        public List<List<CameraSelector>> getConcurrentCameraSelectors() {
            return Collections.emptyList();
        }

        @Override
        public List<CameraInfo> getActiveConcurrentCameraInfos() {
            return Collections.emptyList();
        }

        @Override
        public void setActiveConcurrentCameraInfos(List<CameraInfo> cameraInfos) {
        }

        @Override
        public String getPairedConcurrentCameraId(String cameraId) {
            return null;
        }

        @Override
        public int getCameraOperatingMode() {
            return CAMERA_OPERATING_MODE_UNSPECIFIED;
        }

        @Override
        public void setCameraOperatingMode(int cameraOperatingMode) {
        }

        @Override
        public void addListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void removeListener(ConcurrentCameraModeListener listener) {
        }

        @Override
        public void shutdown() {
        }
    }

    private static final class NoSurfaceManager implements CameraDeviceSurfaceManager {
        @Override
        public SurfaceConfig transformSurfaceConfig(int cameraMode, String cameraId, int imageFormat, Size size, StreamUseCase streamUseCase) {
            throw new IllegalArgumentException("no camera " + cameraId);
        }

        @Override
        public SurfaceStreamSpecQueryResult getSuggestedStreamSpecs(int cameraMode, String cameraId, List<AttachedSurfaceInfo> existingSurfaces,
                Map<UseCaseConfig<?>, List<Size>> newUseCaseConfigsSupportedSizeMap, boolean isPreviewStabilizationOn,
                boolean hasVideoCapture, boolean isFeatureComboInvocation, boolean findMaxSupportedFrameRate) {
            throw new IllegalArgumentException("no camera " + cameraId);
        }

        @Override
        public void onCamerasUpdated(List<String> cameraIds) {
        }
    }
}
