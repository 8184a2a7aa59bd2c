// Stand-in: one member account of the replacement for the app's backend server (erp.webapi.example),
// kept in memory by Api. Not the real service.
package backend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * One member held in memory by Api: profile fields, a VIP expiry time, and per-lesson, per-book
 * and per-day maps that Api reads and updates. Coins, opens and study seconds are not stored as
 * totals; they are summed from those maps each time they are asked for.
 */
class Account {
    final String memberid;
    final long created = System.currentTimeMillis();
    String token = "";
    String phone = "";
    String name = "";
    String sex = "";
    String birth = "";
    String imageurl = "";
    String wxopenid = "";
    String wxunionid = "";
    boolean isfirstuse = true;
    long vipUntil;
    int testCoins;
    int testcount;
    final Map<Integer, Integer> courseLevel = new HashMap<>();
    final Set<Integer> studied = new HashSet<>();
    final Map<Integer, String> practised = new HashMap<>();
    final Set<Integer> passed = new HashSet<>();
    final Map<Integer, Integer> lessonCoins = new HashMap<>();
    final Map<Integer, Integer> lessonOpens = new HashMap<>();
    final Map<Integer, Integer> breakPoints = new HashMap<>();
    final Set<String> songLikes = new LinkedHashSet<>();
    final Set<String> cartoonLikes = new LinkedHashSet<>();
    final Set<Integer> collects = new LinkedHashSet<>();
    final Set<Integer> readBooks = new LinkedHashSet<>();
    final Map<String, Integer> secondsByDay = new HashMap<>();
    final Map<String, Integer> opensByDay = new HashMap<>();

    Account(String memberid) {
        this.memberid = memberid;
    }

    boolean isVip() {
        return vipUntil > System.currentTimeMillis();
    }

    int coin() {
        int sum = testCoins;
        for (int c : lessonCoins.values()) sum += c;
        return sum;
    }

    int opencount() {
        int sum = 0;
        for (int c : lessonOpens.values()) sum += c;
        return sum;
    }

    int totalSeconds() {
        int sum = 0;
        for (int s : secondsByDay.values()) sum += s;
        return sum;
    }

    /** A read-aloud recording of one picture book: finished once published. */
    static class Recording {
        final int id;
        final Account owner;
        final int bookId;
        boolean finished;
        long time = System.currentTimeMillis();
        int browse;
        /** innerId of the page -> what ManageMySound sent for it. */
        final Map<Integer, Map<String, String>> pages = new TreeMap<>();

        Recording(int id, Account owner, int bookId) {
            this.id = id;
            this.owner = owner;
            this.bookId = bookId;
        }

        int avg(String key) {
            if (pages.isEmpty()) return 0;
            int sum = 0;
            for (Map<String, String> p : pages.values()) sum += Api.toInt(p.get(key));
            return sum / pages.size();
        }
    }

    /** A VIP order; unpaid until a test marks it paid. */
    static class Order {
        final String outTradeNo;
        final Account owner;
        final String productName;
        final String payAmount;
        final int days;
        boolean paid;
        String openTime = "";
        String expiredTime = "";

        Order(String outTradeNo, Account owner, String productName, String payAmount, int days) {
            this.outTradeNo = outTradeNo;
            this.owner = owner;
            this.productName = productName;
            this.payAmount = payAmount;
            this.days = days;
        }
    }
}
