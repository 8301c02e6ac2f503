/*
 * Holds one room notify. Its Body puts every possible change side by side: room texts, counters,
 * the game state, a single seat or the whole seat list, users entering and leaving, a gift, a chat
 * line and the drawing board. A reader checks each field for its default (-1 for numbers, null for
 * objects and text) to see which ones this notify set. barid and version come without a default
 * and start at 0 when they are absent. toString shows the packet's seq along with the body.
 */
package com.ixsaza.candy.model.chatroom.data.snapshot;

import java.util.List;

/**
 * Op 5: a notify about the room, pushed to every member. The body carries only what changed: a
 * number left out of the JSON stays -1 (CRRoom reads -1 as "unchanged"), an object or text left
 * out stays null. Text fields come encrypted; SnapshotParser.parseNty decrypts them.
 */
public class WSNty extends WSPacket {
    /**
     * Null when the packet has no body; callers reach every field through here.
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public String toString() {
        // seq is inherited from WSPacket; the body's own toString lists every field.
        return "WSNty{seq=" + getSeq() + ", body=" + body + '}';
    }

    public static class Body {
        /**
         * Plain 0 when the notify leaves it out, since it has no -1 default.
         */
        private long barid;
        private long version;
        /**
         * A string naming the kind of notify; the fields that are set depend on it.
         */
        private String event;
        /**
         * Starts at -1 so a missing flag is not read as 0.
         */
        private int right = -1;
        /**
         * Present only on notifies that carry a gift, otherwise null.
         */
        private WSGiftBean gift;
        private WSSayBean say;
        private String name;
        private String subject;
        private String tips;
        private String timu;
        /**
         * Same -1 default as the other counters, so a value of 0 can still be told from no value.
         */
        private int online = -1;
        private int locked = -1;
        private int playsound = -1;
        private int stage = -1;
        private int status = -1;
        private int timer = -1;
        private int reason = -1;
        /**
         * A long, unlike the int counters, but with the same -1 meaning no change.
         */
        private long huashi = -1;
        /**
         * A single changed seat; seats below carries a full list. Either one, or both, may be
         * null.
         */
        private Seat seat;
        private List<Seat> seats;
        /**
         * enter and quit describe a user joining or leaving, and are null on other notifies.
         */
        private WSUserInOrOutBean enter;
        private WSUserInOrOutBean quit;
        /**
         * The board state in the same shape as the snapshot's, or null when it has not changed.
         */
        private Canvas canvas;

        public long getBarid() {
            return barid;
        }

        public void setBarid(long barid) {
            this.barid = barid;
        }

        public long getVersion() {
            return version;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public WSGiftBean getGift() {
            return gift;
        }

        public void setGift(WSGiftBean gift) {
            this.gift = gift;
        }

        public WSSayBean getSay() {
            return say;
        }

        public void setSay(WSSayBean say) {
            this.say = say;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getTimu() {
            return timu;
        }

        public void setTimu(String timu) {
            this.timu = timu;
        }

        public int getOnline() {
            return online;
        }

        public void setOnline(int online) {
            this.online = online;
        }

        public int getLocked() {
            return locked;
        }

        public void setLocked(int locked) {
            this.locked = locked;
        }

        public int getPlaysound() {
            return playsound;
        }

        public void setPlaysound(int playsound) {
            this.playsound = playsound;
        }

        public int getStage() {
            return stage;
        }

        public void setStage(int stage) {
            this.stage = stage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTimer() {
            return timer;
        }

        public void setTimer(int timer) {
            this.timer = timer;
        }

        public int getReason() {
            return reason;
        }

        public void setReason(int reason) {
            this.reason = reason;
        }

        public long getHuashi() {
            return huashi;
        }

        public void setHuashi(long huashi) {
            this.huashi = huashi;
        }

        public Seat getSeat() {
            return seat;
        }

        public void setSeat(Seat seat) {
            this.seat = seat;
        }

        public List<Seat> getSeats() {
            return seats;
        }

        public void setSeats(List<Seat> seats) {
            this.seats = seats;
        }

        public WSUserInOrOutBean getEnter() {
            return enter;
        }

        public void setEnter(WSUserInOrOutBean enter) {
            this.enter = enter;
        }

        public WSUserInOrOutBean getQuit() {
            return quit;
        }

        public void setQuit(WSUserInOrOutBean quit) {
            this.quit = quit;
        }

        public Canvas getCanvas() {
            return canvas;
        }

        public void setCanvas(Canvas canvas) {
            this.canvas = canvas;
        }

        @Override
        public String toString() {
            // Prints every field in declaration order, with nested objects printed through their
            // own toString.
            return "Body{barid=" + barid + ", version=" + version + ", event=" + event + ", right=" + right + ", gift=" + gift + ", say=" + say + ", name=" + name + ", subject=" + subject + ", tips=" + tips + ", timu=" + timu + ", online=" + online + ", locked=" + locked + ", playsound=" + playsound + ", stage=" + stage + ", status=" + status + ", timer=" + timer + ", reason=" + reason + ", huashi=" + huashi + ", seat=" + seat + ", seats=" + seats + ", enter=" + enter + ", quit=" + quit + ", canvas=" + canvas + '}';
        }
    }
}
