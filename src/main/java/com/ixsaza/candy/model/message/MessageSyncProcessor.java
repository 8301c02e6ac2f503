/*
 * The instance's monitor guards all stream state, and syncNext is synchronized too, so socket
 * replies, notifies and the background bus callback never interleave on got, last or syncing.
 * initTortaFen replaces each stream's in-memory ranges with the stored ones, so it belongs right
 * after the database opens. The id loads from prefs and from the server merge by max, so their
 * order does not matter. After the first request of a sync, each stored page drives the next one
 * indirectly, by posting a SyncNextEvent on the reader's bus that onSyncNext handles on a
 * background thread.
 */
package com.ixsaza.candy.model.message;

import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.DB.entity.TortaFenEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.message.event.IMMessageEvent;
import com.ixsaza.candy.model.message.event.SystemMessageEvent;
import com.ixsaza.candy.model.message.session.SessionManager;
import com.ixsaza.candy.model.protobuf.Protocol;

import app.di.CoreManager;
import log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the three message streams (IM 16, comment 32, system 48) in step with the server. For each
 * stream it holds the latest id stored here ("got") and the latest id the server has ("last"):
 * while last is ahead, it asks for the range after got (command 33), stores what comes back
 * (34/35/36) and asks again. When no stream is syncing, the got ids are reported (37). The ranges
 * already stored are kept per stream in the tortafen table ("a-b,c-d"), so a range that is all
 * here is not asked for again.
 */
public class MessageSyncProcessor {

    private static final String TAG = MessageSyncProcessor.class.getSimpleName();

    /**
     * Passed to Protocol.TypeMessage.valueOf and carried in SyncNextEvent; streamOf maps any code
     * other than 16 or 32 to the system stream.
     */
    private static final int TYPE_IM = 16;
    private static final int TYPE_COMMENT = 32;
    private static final int TYPE_SYSTEM = 48;

    private final DBInterface dbHelper;
    private final MessageReader reader;

    /**
     * One Stream per type; streams() returns them in the fixed order im, comment, system.
     */
    private final Stream im = new Stream(TYPE_IM);
    private final Stream comment = new Stream(TYPE_COMMENT);
    private final Stream system = new Stream(TYPE_SYSTEM);

    /**
     * The got ids last reported to the server; -1 before any report.
     */
    private long reportedIm = -1;
    private long reportedComment = -1;
    private long reportedSystem = -1;

    public MessageSyncProcessor(DBInterface dbHelper, MessageReader reader) {
        this.dbHelper = dbHelper;
        this.reader = reader;
    }

    /**
     * Asks for the next range of a stream. Posted on the reader's bus after each stored page, so
     * the request goes out after the page has been handled.
     */
    static class SyncNextEvent {
        final int type;

        SyncNextEvent(int type) {
            this.type = type;
        }
    }

    /**
     * Runs on a background thread after the page handler has returned; if the stream was stopped
     * in between, syncNext sees syncing false and does nothing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSyncNext(SyncNextEvent event) {
        syncNext(streamOf(event.type));
    }

    // ---------------------------------------------------------------------------------------
    // state
    // ---------------------------------------------------------------------------------------

    /**
     * Forgets everything (logout).
     */
    public synchronized void reset() {
        for (Stream stream : streams()) {
            stream.reset();
        }
        // -1 never equals a got id of 0 or more, so the next idle check reports even when every
        // got id is 0.
        reportedIm = reportedComment = reportedSystem = -1;
    }

    public synchronized void stopAllSync() {
        for (Stream stream : streams()) {
            // Unlike stopSync, this sends no report; the got ids stay as they are and a later idle
            // check reports them.
            stream.syncing = false;
        }
    }

    public synchronized void stopImSync() {
        stopSync(im);
    }

    public synchronized void stopCommentSync() {
        stopSync(comment);
    }

    public synchronized void stopSystemSync() {
        stopSync(system);
    }

    /**
     * A failed sync request whose stream is not known stops them all.
     */
    public synchronized void onSyncRequestFailed() {
        stopAllSync();
    }

    /**
     * Loads the ids saved for the logged-in user.
     */
    public synchronized void initMsgIdFromConfig() {
        UserPrefs prefs = getUserPrefs();
        // Without a logged-in user or a context nothing is loaded, and the in-memory ids stay as
        // they are.
        if (prefs == null) {
            return;
        }
        // Max keeps whichever id is further on, so a late load cannot pull a stream back: got 120
        // in memory and 100 in prefs stays 120.
        im.got = Math.max(im.got, prefs.getGotImMsgId());
        im.last = Math.max(im.last, prefs.getLastImMsgId());
        comment.got = Math.max(comment.got, prefs.getGotCommendMsgId());
        comment.last = Math.max(comment.last, prefs.getLastCommendMsgId());
        system.got = Math.max(system.got, prefs.getGotSystemMsgId());
        system.last = Math.max(system.last, prefs.getLastSystemMsgId());
        Logger.d(TAG, "initMsgIdFromConfig#im:" + im + ", comment:" + comment + ", system:" + system);
    }

    /**
     * Loads the stored ranges from the database that has just been opened.
     */
    public synchronized void initTortaFen() {
        for (Stream stream : streams()) {
            try {
                TortaFenEntity entity = dbHelper.getIDSection(Protocol.TypeMessage.valueOf(stream.type));
                // The entity is kept so that saveSections reuses it, with its row id, on later
                // writes.
                stream.sectionEntity = entity;
                // A missing row parses as no ranges. This replaces the stream's in-memory ranges
                // rather than merging with them.
                stream.sections = IdSections.parse(entity == null ? null : entity.getTortafen());
            } catch (Exception e) {
                // A failure for one stream is logged and the other streams still load; the failed
                // stream keeps its previous ranges.
                Logger.error(TAG, "initTortaFen#type:" + stream.type + ", e:" + e.getMessage());
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // server ids
    // ---------------------------------------------------------------------------------------

    /**
     * Reply to the sequence request (20/21) after login: ids the server has, and the ids it was
     * told this client got.
     */
    public synchronized void onSequenceSuccess(boolean success, long gotIm, long gotComment, long gotSystem,
                                               long lastIm, long lastComment, long lastSystem) {
        Logger.d(TAG, "onSequenceSuccess#success:" + success + ", got:" + gotIm + "/" + gotComment + "/" + gotSystem
                + ", last:" + lastIm + "/" + lastComment + "/" + lastSystem);
        if (!success) {
            return;
        }
        // The server's got ids count as already reported, so reportIfIdle below sends 37 only when
        // a local got id is ahead of them.
        reportedIm = gotIm;
        reportedComment = gotComment;
        reportedSystem = gotSystem;
        // Each call may start a sync: got 100 and last 130 asks for 101..130, less any part that
        // is already stored.
        onServerIds(im, gotIm, lastIm);
        onServerIds(comment, gotComment, lastComment);
        onServerIds(system, gotSystem, lastSystem);
        // The merged ids are saved even when no stream needs syncing.
        saveIds();
        reportIfIdle();
    }

    public synchronized void onImSyncNotify(long lastMsgId) {
        onNewerId(im, lastMsgId);
    }

    public synchronized void onCommentSyncNotify(long lastMsgId) {
        onNewerId(comment, lastMsgId);
    }

    public synchronized void onSystemSyncNotify(long lastMsgId) {
        onNewerId(system, lastMsgId);
    }

    /**
     * Latest ids from a heartbeat reply.
     */
    public synchronized void syncIfNewer(long lastIm, long lastComment, long lastSystem) {
        onNewerId(im, lastIm);
        onNewerId(comment, lastComment);
        onNewerId(system, lastSystem);
    }

    public synchronized void onReportSyncResult(boolean success) {
        Logger.d(TAG, "onReportSyncResult#success:" + success);
        if (!success) {
            // reported again after the next sync
            reportedIm = reportedComment = reportedSystem = -1;
        }
    }

    // ---------------------------------------------------------------------------------------
    // synced pages
    // ---------------------------------------------------------------------------------------

    public synchronized void onSyncImMessage(long fromMsgId, long toMsgId, List<IMMessageEntity> entities) {
        List<IMMessageEntity> fresh = new ArrayList<>();
        try {
            if (entities != null && !entities.isEmpty()) {
                // Ids already stored in the page's range are dropped, so a page that is sent again
                // inserts nothing twice and posts no duplicate events.
                Set<Long> stored = new HashSet<>(dbHelper.queryIMMsgIds(fromMsgId, toMsgId));
                for (IMMessageEntity entity : entities) {
                    if (!stored.contains(entity.getMsgId())) {
                        fresh.add(entity);
                    }
                }
                dbHelper.insertIMMessages(fresh);
                SessionManager.getInstance().updateSessionsByMessages(fresh);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onSyncImMessage#e:" + e.getMessage());
            // After a database error the stream stops and the range is not recorded, so a later
            // sync asks for it again.
            stopSync(im);
            return;
        }
        for (IMMessageEntity entity : fresh) {
            // One event per newly stored message, posted only after the insert has succeeded.
            EventBus.getDefault().post(new IMMessageEvent(IMMessageEvent.Event.MSG_RECEIVED_MSG, entity));
        }
        // An empty or all-duplicate page still records its range and moves got on.
        onPageStored(im, fromMsgId, toMsgId);
    }

    public synchronized void onSyncCommentMessage(long fromMsgId, long toMsgId, List<CommentMessageEntity> entities) {
        try {
            if (entities != null && !entities.isEmpty()) {
                Set<Long> stored = new HashSet<>(dbHelper.queryCommentIds(fromMsgId, toMsgId));
                List<CommentMessageEntity> fresh = new ArrayList<>();
                for (CommentMessageEntity entity : entities) {
                    if (!stored.contains(entity.getMsgId())) {
                        fresh.add(entity);
                    }
                }
                dbHelper.insertComments(fresh);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onSyncCommentMessage#e:" + e.getMessage());
            stopSync(comment);
            return;
        }
        // Comments are stored without posting any per-message event.
        onPageStored(comment, fromMsgId, toMsgId);
    }

    public synchronized void onSyncSystemMessage(long fromMsgId, long toMsgId, List<SystemMessageEntity> entities) {
        List<SystemMessageEntity> fresh = new ArrayList<>();
        try {
            if (entities != null && !entities.isEmpty()) {
                Set<Long> stored = new HashSet<>(dbHelper.querySystemMsgIds(fromMsgId, toMsgId));
                for (SystemMessageEntity entity : entities) {
                    if (!stored.contains(entity.getMsgId())) {
                        fresh.add(entity);
                    }
                }
                dbHelper.insertSystemMessages(fresh);
            }
        } catch (Exception e) {
            Logger.error(TAG, "onSyncSystemMessage#e:" + e.getMessage());
            stopSync(system);
            return;
        }
        for (SystemMessageEntity entity : fresh) {
            EventBus.getDefault().post(new SystemMessageEvent(SystemMessageEvent.Event.MSG_RECEIVED_MSG, entity));
            // the notices of the heart match (1 matched, 2 broken up, as VLoveService reads them) and of families
            EventBus.getDefault().post(new SystemMessageEvent(entity.getType() == 1 ? SystemMessageEvent.Event.MSG_LOVE_MATCH
                    : entity.getType() == 2 ? SystemMessageEvent.Event.MSG_LOVE_BYE : SystemMessageEvent.Event.MSG_JIAZU, entity));
        }
        onPageStored(system, fromMsgId, toMsgId);
    }

    /**
     * An own message the server has acknowledged (16/17): its id is in the IM stream now and need
     * not be synced.
     */
    public synchronized void onNewImMessage(IMMessageEntity entity) {
        long msgId = entity.getMsgId();
        // An id of 0 or less is not recorded as a range.
        if (msgId <= 0) {
            return;
        }
        // A one-id range merges with its neighbours (51 added to 40-50 gives 40-51), so a later
        // syncNext steps over it.
        im.sections.add(msgId, msgId);
        saveSections(im);
    }

    /**
     * Reports an acknowledged message to the sync processor of the running message service, with
     * the id the server gave it (null keeps the entity's own).
     */
    public static void reportImMessage(IMMessageEntity entity, Long msgId) {
        if (entity == null) {
            return;
        }
        if (msgId != null) {
            entity.setMsgId(msgId);
        }
        // Only a MessageServiceImpl exposes its reader; with another implementation, or no reader
        // or processor, the report is dropped.
        MessageService service = CoreManager.get(MessageService.class);
        if (service instanceof MessageServiceImpl) {
            MessageReader reader = ((MessageServiceImpl) service).getReader();
            if (reader != null && reader.getSyncProcessor() != null) {
                reader.getSyncProcessor().onNewImMessage(entity);
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // internals
    // ---------------------------------------------------------------------------------------

    private Stream[] streams() {
        return new Stream[]{im, comment, system};
    }

    private Stream streamOf(int type) {
        switch (type) {
            case TYPE_IM:
                return im;
            case TYPE_COMMENT:
                return comment;
            default:
                return system;
        }
    }

    private void stopSync(Stream stream) {
        stream.syncing = false;
        // The stream stopped here may be the last one syncing, so stopping triggers the report
        // check.
        reportIfIdle();
    }

    private void onServerIds(Stream stream, long serverGot, long serverLast) {
        stream.got = Math.max(stream.got, serverGot);
        stream.last = Math.max(stream.last, serverLast);
        startSync(stream);
    }

    private void onNewerId(Stream stream, long lastMsgId) {
        // An id not above last leaves last as it is, but a sync is still tried in case last was
        // already ahead of got.
        if (lastMsgId > stream.last) {
            stream.last = lastMsgId;
            saveIds();
        }
        startSync(stream);
    }

    private void startSync(Stream stream) {
        // The flag stops a second notify from starting a parallel request chain for the same
        // stream.
        if (!stream.syncing && stream.last > stream.got) {
            stream.syncing = true;
            syncNext(stream);
        }
    }

    /**
     * Asks for the range after got, skipping what is stored already; ends the sync when nothing
     * is left.
     */
    private synchronized void syncNext(Stream stream) {
        if (!stream.syncing) {
            return;
        }
        long from = stream.got + 1;
        // ranges already here move got on without a request
        while (from <= stream.last && stream.sections.contains(from)) {
            // With got 100, stored 101-150 and 160-170, and last 200, from jumps from 101 to 151;
            // 151 is not stored, so 151..200 is requested. With last 150, from reaches 151, which
            // is above last, and the sync ends.
            from = stream.sections.endOf(from) + 1;
        }
        if (from > stream.last) {
            // Everything up to last is already stored, so got catches up without a request and the
            // stream finishes.
            stream.got = stream.last;
            stream.syncing = false;
            saveIds();
            reportIfIdle();
            return;
        }
        // got moves past the stored ranges before the request, so a reply ending at or below it
        // stops the sync in onPageStored.
        stream.got = from - 1;
        // Asks for from..last in one request; when a reply ends short of last, onPageStored
        // follows it up with the rest.
        reader.requestSync(Protocol.TypeMessage.valueOf(stream.type), from, stream.last);
    }

    private void onPageStored(Stream stream, long fromMsgId, long toMsgId) {
        // Only a range with a positive start and an end not below it is recorded: (0, 20) and (30,
        // 20) are skipped, but both still go through the got check below.
        if (toMsgId >= fromMsgId && fromMsgId > 0) {
            stream.sections.add(fromMsgId, toMsgId);
            saveSections(stream);
        }
        // A page that does not move got on ends this sync, so a bad reply cannot loop.
        if (toMsgId <= stream.got) {
            stopSync(stream);
            return;
        }
        // got jumps to the page end even when the page held fewer messages: page 151..180 with 3
        // messages still sets got to 180.
        stream.got = toMsgId;
        stream.last = Math.max(stream.last, toMsgId);
        saveIds();
        if (stream.got < stream.last) {
            // Posting rather than calling syncNext lets this synchronized handler return first;
            // the next request goes out when the bus delivers the event to onSyncNext.
            reader.getEventBus().post(new SyncNextEvent(stream.type));
        } else {
            stopSync(stream);
        }
    }

    /**
     * Reports the got ids (37) once no stream is syncing and they moved since the last report.
     */
    private void reportIfIdle() {
        // Reporting mid-sync would send ids that are about to move, so the report waits until all
        // three streams are idle.
        if (im.syncing || comment.syncing || system.syncing) {
            return;
        }
        // Skips a report that would repeat the last one exactly.
        if (im.got == reportedIm && comment.got == reportedComment && system.got == reportedSystem) {
            return;
        }
        // The ids are marked as reported before the send; onReportSyncResult(false) puts them back
        // to -1 so the next idle check sends again.
        reportedIm = im.got;
        reportedComment = comment.got;
        reportedSystem = system.got;
        reader.reportSyncMsgIds(im.got, comment.got, system.got);
    }

    private void saveIds() {
        // Without a user or context the ids are not saved; they stay in memory.
        UserPrefs prefs = getUserPrefs();
        if (prefs == null) {
            return;
        }
        prefs.setGotImMsgId(im.got);
        prefs.setLastImMsgId(im.last);
        prefs.setGotCommendMsgId(comment.got);
        prefs.setLastCommendMsgId(comment.last);
        prefs.setGotSystemMsgId(system.got);
        prefs.setLastSystemMsgId(system.last);
    }

    private void saveSections(Stream stream) {
        try {
            TortaFenEntity entity = stream.sectionEntity;
            if (entity == null) {
                // The first write for a stream creates the entity with its type; later writes
                // reuse it.
                entity = new TortaFenEntity();
                entity.setType(stream.type);
            }
            entity.setTortafen(stream.sections.toString());
            long rowId = dbHelper.insertIDSection(entity);
            // The returned row id stays on the entity, so later writes carry it.
            entity.setId(rowId);
            stream.sectionEntity = entity;
        } catch (Exception e) {
            // A failed write is logged, and the ranges stay in memory only while the sync goes on.
            Logger.error(TAG, "saveSections#type:" + stream.type + ", e:" + e.getMessage());
        }
    }

    private UserPrefs getUserPrefs() {
        long userId = CoreManager.get(AccountService.class).getUserId();
        // Returns null for user id 0 or a missing context; callers then skip their load or save.
        if (userId == 0 || StorageDirs.getInstance().getContext() == null) {
            return null;
        }
        return UserPrefs.getInstance(StorageDirs.getInstance().getContext(), userId);
    }

    /**
     * Sync state of one message type.
     */
    private static class Stream {
        final int type;
        /**
         * got: highest id up to which this stream counts as complete here; last: highest id the
         * server has named.
         */
        long got;
        long last;
        /**
         * True while a request chain runs; startSync and syncNext both check it.
         */
        boolean syncing;
        IdSections sections = new IdSections();
        TortaFenEntity sectionEntity;

        Stream(int type) {
            this.type = type;
        }

        void reset() {
            // Zeroed, so that after the next login the ids come from prefs and the server reply,
            // both merged by max.
            got = 0;
            last = 0;
            syncing = false;
            sections = new IdSections();
            sectionEntity = null;
        }

        @Override
        public String toString() {
            return "{got=" + got + ", last=" + last + ", syncing=" + syncing + "}";
        }
    }

    /**
     * Sorted, merged id ranges, written "a-b,c-d".
     */
    static class IdSections {
        /**
         * Each entry is an inclusive {start, end}. add keeps the entries sorted by start, with no
         * two overlapping or adjacent.
         */
        private final List<long[]> ranges = new ArrayList<>();

        static IdSections parse(String text) {
            IdSections sections = new IdSections();
            if (text == null || text.isEmpty()) {
                return sections;
            }
            for (String part : text.split(",")) {
                // A part "a-b" adds a range and a bare "a" adds one id; a part that fails to parse
                // is logged and skipped, so "1-5,x,9" gives 1-5,9-9.
                String[] bounds = part.trim().split("-");
                try {
                    if (bounds.length == 2) {
                        sections.add(Long.parseLong(bounds[0]), Long.parseLong(bounds[1]));
                    } else if (bounds.length == 1 && !bounds[0].isEmpty()) {
                        long id = Long.parseLong(bounds[0]);
                        sections.add(id, id);
                    }
                } catch (NumberFormatException e) {
                    Logger.error(TAG, "IdSections#bad part:" + part);
                }
            }
            return sections;
        }

        void add(long start, long end) {
            if (end < start) {
                return;
            }
            List<long[]> merged = new ArrayList<>();
            long[] added = {start, end};
            boolean placed = false;
            for (long[] range : ranges) {
                // A range ending more than one below the new start lies wholly before it and is
                // kept as is.
                if (range[1] + 1 < added[0]) {
                    merged.add(range);
                } else if (added[1] + 1 < range[0]) {
                    if (!placed) {
                        merged.add(added);
                        placed = true;
                    }
                    merged.add(range);
                } else {
                    // Overlapping or adjacent ranges are absorbed: adding 6-8 to 1-5,9-12 first
                    // widens it to 1-8, then to 1-12.
                    added[0] = Math.min(added[0], range[0]);
                    added[1] = Math.max(added[1], range[1]);
                }
            }
            if (!placed) {
                // Reached when the new range lies after every other range, or has absorbed the
                // last one.
                merged.add(added);
            }
            ranges.clear();
            ranges.addAll(merged);
        }

        boolean contains(long id) {
            // The -1 that endOf returns for a missing id fails this test for any id of 0 or above.
            return endOf(id) >= id;
        }

        /**
         * @return the end of the range holding id, or -1
         */
        long endOf(long id) {
            // A linear scan that returns the first range holding id; ranges never overlap, so at
            // most one can hold it.
            for (long[] range : ranges) {
                if (range[0] <= id && id <= range[1]) {
                    return range[1];
                }
            }
            return -1;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (long[] range : ranges) {
                if (text.length() > 0) {
                    text.append(',');
                }
                // A single id is written as "n-n", which parse reads back as the same range.
                text.append(range[0]).append('-').append(range[1]);
            }
            return text.toString();
        }
    }
}
