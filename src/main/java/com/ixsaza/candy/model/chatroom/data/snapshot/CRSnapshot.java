/*
 * Holds the full state of a room: its details, officers, seats and canvas, plus round state such
 * as status, the painter id huashi, timer, tips and timu. Its query methods derive answers from
 * three inputs. The stage decides which game a question applies to, status narrows that to a
 * running round, and seat lookups walk the seat list through Seat.isTaked and isUserUsed. equals
 * and hashCode cover every field, version included.
 */
package com.ixsaza.candy.model.chatroom.data.snapshot;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.framework.utils.DontProguardClass;
import com.ixsaza.framework.utils.CollectionUtils;

import app.di.CoreManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@DontProguardClass
public class CRSnapshot {

	/**
	 * Used only by lockedRoom and isLocked.
	 */
	private static final int ROOM_UNLOCKED = 0;
	private static final int ROOM_LOCKED = 1;
	public static final int STAGE_DEFAULT = 1;
	public static final int STAGE_DRAWGUESS = 2;
	/**
	 * The "who is undercover" stage (nine seats, CRWodiMicSeatComponent); the stage after the two
	 * above. MAX_OFFICER is the number of officers a room may have: no value for it reaches the
	 * app, so it is fixed here.
	 */
	public static final int STAGE_WODI = 3;
	public static final int MAX_OFFICER = 5;
	/**
	 * The isPlaying methods treat STARTED, JIE_STARTED and JIE_ENDED as a running round; DEFAULT
	 * and FINISHED are not.
	 */
	public static final int STATUS_DEFAULT = 0;
	public static final int STATUS_STARTED = 1;
	public static final int STATUS_JIE_STARTED = 2;
	public static final int STATUS_JIE_ENDED = 3;
	public static final int STATUS_FINISHED = 4;

	/**
	 * Included in equals and hashCode, so two snapshots that differ only in version compare
	 * unequal.
	 */
	private long version;
	private long barid;
	private long owner;
	private String name;
	private String subject;
	private int online;
	private int stage;
	private int locked;
	private Canvas canvas;
	private int playsound;
	private List<Long> officer;
	private List<Seat> seats;
	private int reason;
	private int status;
	private long huashi;
	private int timer;
	private String tips;
	private String timu;

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getBarid() {
		return barid;
	}

	public void setBarid(long barid) {
		this.barid = barid;
	}

	public long getOwner() {
		return owner;
	}

	public void setOwner(long owner) {
		this.owner = owner;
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

	public int getOnline() {
		return online;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}

	public int getReason() {
		return reason;
	}

	public void setReason(int reason) {
		this.reason = reason;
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

	public List<Long> getOfficer() {
		return officer;
	}

	public void setOfficer(List<Long> officer) {
		this.officer = officer;
	}

	/**
	 * Returns false when the list is null; contains boxes userId to a Long, so ids are compared by
	 * value.
	 */
	public boolean isOfficer(long userId) {
		return officer != null && officer.contains(userId);
	}

	/**
	 * True when the room has as many officers as it may, so no more can be granted.
	 */
	public boolean isOfficerOverload() {
		return officer != null && officer.size() >= MAX_OFFICER;
	}

	public List<Seat> getSeats() {
		return seats;
	}

	public void setSeats(List<Seat> seats) {
		this.seats = seats;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	/**
	 * Returns false when the user has no seat or the seat is not taken; otherwise it returns the
	 * seated user's own flag.
	 */
	public boolean isForbitMic(long userId) {
		Seat seat = findSeatByUserId(userId);
		return seat == null ? false : seat.isTaked() ? seat.getUser().isForbitMic() : false;
	}

	/**
	 * Requires the draw-guess stage and a status of 1, 2 or 3; for example stage 2 with status 4
	 * gives false.
	 */
	public boolean isPlayingDrawGuess() {
		return isStageDrawguess() && (status == STATUS_JIE_STARTED || status == STATUS_JIE_ENDED || status == STATUS_STARTED);
	}

	/**
	 * The same statuses as isPlayingDrawGuess, on the undercover stage.
	 */
	public boolean isPlayingWodi() {
		return isStageWodi() && (status == STATUS_JIE_STARTED || status == STATUS_JIE_ENDED || status == STATUS_STARTED);
	}

	/**
	 * Returns null off the draw-guess stage or when status is not JIE_ENDED, so callers must tell
	 * null apart from an empty list. When reached, seats must not be null.
	 */
	public List<Long> getRightAnswerUsers() {
		List<Long> userids = null;
		if (!isStageDrawguess()) return userids;
		if (status == STATUS_JIE_ENDED) {
			userids = new ArrayList<Long>();
			for (Seat seat : seats) {
				if (seat.isTaked()) {
					if (seat.getUser().isRight()) {
						userids.add(seat.getUser().getUserid());
					}
				}
			}
		}
		return userids;
	}
	
	/**
	 * Returns true only on the draw-guess stage when a taken seat held by userId has a user marked
	 * right. seats must not be null on that stage.
	 */
	public boolean isAnserRight(long userId) {
		if (isStageDrawguess()) {
			List<Long> userids = new ArrayList<Long>();
			for (Seat seat : seats) {
				if (seat.isTaked()) {
					if (seat.isUserUsed(userId) && seat.getUser().isRight()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public long getHuashi() {
		return huashi;
	}

	public void setHuashi(long huashi) {
		this.huashi = huashi;
	}

	public int getTimer() {
		return timer;
	}

	public void setTimer(int timer) {
		this.timer = timer;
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

	/**
	 * Maps true to 1 and false to 0, the only two values isLocked tells apart.
	 */
	public void lockedRoom(boolean value) {
		setLocked(value ? ROOM_LOCKED : ROOM_UNLOCKED);
	}

	public boolean isLocked() {
		return locked == ROOM_LOCKED;
	}

	public boolean isStageDefault() {
		return stage == STAGE_DEFAULT;
	}

	public boolean isStageDrawguess() {
		return stage == STAGE_DRAWGUESS;
	}

	public boolean isStageWodi() {
		return stage == STAGE_WODI;
	}
	
	/**
	 * Builds one Score per taken seat, sorts them highest first and assigns dense ranks. Ties
	 * share a rank and the next lower score gets the following rank: scores 30, 30, 20 give ranks
	 * 1, 1, 2. Off the draw-guess stage it returns null.
	 */
	public List<Score> getScore(){
		List<Score> scores = null;
		if (isStageDrawguess()) {
			scores = new ArrayList<>();
			for(Seat seat : seats){
				if(seat.isTaked()){
					Score score = new Score();
					score.setUserid(seat.getUser().getUserid());
					score.setScore(seat.getUser().getScore());
					scores.add(score);
				}
			}
			// Score.compareTo orders by descending score, and Collections.sort is stable, so tied
			// players keep their seat order.
			Collections.sort(scores);
			Score temp = null;
			int rank = 1;
			for(Score score : scores){
				if(null==temp){
					score.setRank(rank);
					temp = score;
				}else{
					// Scores only fall or stay equal after sorting, so the rank rises by one
					// exactly when a lower score appears.
					if(score.getScore() < temp.getScore()){
						rank++;
						temp = score;
					}
					score.setRank(rank);
				}
			}
		}

		return scores;
	}

	/**
	 * Compares userId with huashi, and only on the draw-guess stage.
	 */
	public boolean isPainter(long userId){
		return isStageDrawguess() && userId == huashi;
	}

    /**
     * True only on the draw-guess stage for a user found in a seat.
     */
    public boolean isPlayer(long userId){
        return isStageDrawguess() && isTakedSeat(userId);
    }
	public boolean isSelfTakedSeat() {
		// Asks the AccountService held by CoreManager for the signed-in user's id, then looks that
		// id up among the seats.
		long userId = CoreManager.get(AccountService.class).getUserId();
		return findSeatByUserId(userId) == null ? false : true;
	}

	public boolean isTakedSeat(long userId) {
		return findSeatByUserId(userId) == null ? false : true;
	}

	/**
	 * Returns 0 when CollectionUtils.isEmpty reports no seats; otherwise counts the seats whose
	 * isTaked is true.
	 */
	public int getTakedSeatCount() {
		int count = 0;
		if (CollectionUtils.isEmpty(seats))
			return count;
		for (Seat seat : seats) {
			count = seat.isTaked() ? count + 1 : count;
		}
		return count;
	}

	/**
	 * Matches the seat's own number, not its position in the list, and returns the first seat that
	 * matches.
	 */
	public Seat findSeatByIndex(int index) {
		if (CollectionUtils.isEmpty(seats))
			return null;
		for (Seat seat : seats) {
			if (seat.getNum() == index)
				return seat;
		}
		return null;
	}

	/**
	 * Returns the first seat whose isUserUsed accepts userId, or null when none does or there are
	 * no seats.
	 */
	public Seat findSeatByUserId(long userId) {
		if (CollectionUtils.isEmpty(seats))
			return null;
		for (Seat seat : seats) {
			if (seat.isUserUsed(userId))
				return seat;
		}
		return null;
	}

	/**
	 * Compares every field, with null-safe checks for the object fields.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		CRSnapshot snapshot = (CRSnapshot) o;

		if (version != snapshot.version)
			return false;
		if (barid != snapshot.barid)
			return false;
		if (owner != snapshot.owner)
			return false;
		if (online != snapshot.online)
			return false;
		if (stage != snapshot.stage)
			return false;
		if (locked != snapshot.locked)
			return false;
		if (playsound != snapshot.playsound)
			return false;
		if (status != snapshot.status)
			return false;
		if (huashi != snapshot.huashi)
			return false;
		if (timer != snapshot.timer)
			return false;
		if (reason != snapshot.reason)
			return false;
		if (name != null ? !name.equals(snapshot.name) : snapshot.name != null)
			return false;
		if (subject != null ? !subject.equals(snapshot.subject) : snapshot.subject != null)
			return false;
		if (canvas != null ? !canvas.equals(snapshot.canvas) : snapshot.canvas != null)
			return false;
		if (officer != null ? !officer.equals(snapshot.officer) : snapshot.officer != null)
			return false;
		if (seats != null ? !seats.equals(snapshot.seats) : snapshot.seats != null)
			return false;
		if (tips != null ? !tips.equals(snapshot.tips) : snapshot.tips != null)
			return false;
		return !(timu != null ? !timu.equals(snapshot.timu) : snapshot.timu != null);

	}

	/**
	 * Mixes in the same fields as equals, so equal snapshots always hash alike; long fields are
	 * folded high XOR low first.
	 */
	@Override
	public int hashCode() {
		int result = (int) (version ^ (version >>> 32));
		result = 31 * result + (int) (barid ^ (barid >>> 32));
		result = 31 * result + (int) (owner ^ (owner >>> 32));
		result = 31 * result + (name != null ? name.hashCode() : 0);
		result = 31 * result + (subject != null ? subject.hashCode() : 0);
		result = 31 * result + online;
		result = 31 * result + stage;
		result = 31 * result + reason;
		result = 31 * result + locked;
		result = 31 * result + (canvas != null ? canvas.hashCode() : 0);
		result = 31 * result + playsound;
		result = 31 * result + (officer != null ? officer.hashCode() : 0);
		result = 31 * result + (seats != null ? seats.hashCode() : 0);
		result = 31 * result + status;
		result = 31 * result + (int) (huashi ^ (huashi >>> 32));
		result = 31 * result + timer;
		result = 31 * result + (tips != null ? tips.hashCode() : 0);
		result = 31 * result + (timu != null ? timu.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "CRSnapshot{" +
				"version=" + version +
				", barid=" + barid +
				", owner=" + owner +
				", name='" + name + '\'' +
				", subject='" + subject + '\'' +
				", online=" + online +
				", stage=" + stage +
				", locked=" + locked +
				", canvas='" + canvas + '\'' +
				", playsound=" + playsound +
				", officer=" + officer +
				", seats=" + seats +
				", reason=" + reason +
				", status=" + status +
				", huashi=" + huashi +
				", timer=" + timer +
				", tips='" + tips + '\'' +
				", timu='" + timu + '\'' +
				'}';
	}

}
