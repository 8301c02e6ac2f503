/*
 * Adapts a comment entry to UserIdsHolder, returning the ids of the one or two users it involves,
 * with 0 read as no user.
 */
package mood.comment;

import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.candy.model.xinqing.XQCommentEntry;

public class CommentUserAdapter implements UserIdsHolder {

    private XQCommentEntry entry;

    public CommentUserAdapter(XQCommentEntry commentEntry) {
        entry = commentEntry;
    }

    @Override
    public Long[] getUserIds() {
        long fromUserId = entry.getFromUserId();
        long toUserId = entry.getToUserId();
        Long[] userIds;
        if (fromUserId != 0 && toUserId != 0) {
            userIds = new Long[] {fromUserId, toUserId};
        } else if (fromUserId != 0) {
            userIds = new Long[] {fromUserId};
        } else {
            userIds = new Long[] {toUserId};
        }
        return userIds;
    }

    public XQCommentEntry getEntry() {
        return entry;
    }

    public void setEntry(XQCommentEntry entry) {
        this.entry = entry;
    }
}
