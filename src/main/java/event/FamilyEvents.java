package event;

/**
 * Events FamilyModel posts on the default EventBus.
 */
public class FamilyEvents {

    /**
     * A family message arrived or an apply was agreed: type as in the message, with its transid.
     */
    public static class FamilyStatusEvent {
        public final long familyId;
        public final int type;
        public final String transId;

        public FamilyStatusEvent(long familyId, int type, String transId) {
            this.familyId = familyId;
            this.type = type;
            this.transId = transId;
        }
    }

    /**
     * The current user owns no family any more; its stored data was cleared.
     */
    public static class FamilyClearedEvent {
    }

    public static class FamilyQuitEvent {
        public final long familyId;

        public FamilyQuitEvent(long familyId) {
            this.familyId = familyId;
        }
    }

    public static class FamilyKickoutEvent {
        public final long familyId;
        public final long memberUid;

        public FamilyKickoutEvent(long familyId, long memberUid) {
            this.familyId = familyId;
            this.memberUid = memberUid;
        }
    }
}
