/*
 * Holds one player's score and rank. It sorts highest score first, so CRSnapshot.getScore can rank
 * a sorted list. It is Parcelable, and its Parcel constructor reads userid, score and rank in the
 * order writeToParcel writes them.
 */
package com.ixsaza.candy.model.chatroom.data.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.user.UserIdsHolder;
import com.ixsaza.framework.utils.DontProguardClass;

@DontProguardClass
public class Score implements Parcelable, UserIdsHolder, Comparable<Score> {
	
	private long userid;
	private int score;
	private int rank;
	
	public Score(){
	}
	
	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Long[] getUserIds() {
		return new Long[] { userid };
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Score score1 = (Score) o;

		if (userid != score1.userid)
			return false;
		if (score != score1.score)
			return false;
		// Rank takes part, so the same user with the same score but a different rank is unequal.
		return rank == score1.rank;

	}

	@Override
	public int hashCode() {
		int result = (int) (userid ^ (userid >>> 32));
		result = 31 * result + score;
		result = 31 * result + rank;
		return result;
	}

	@Override
	public int compareTo(Score another) {
		// Returns -1 when this score is higher, so sorting puts higher scores first; equal scores
		// give 0 whatever their userid or rank.
		return this.score > another.score ? -1 : this.score < another.score ? 1 : 0;
	}

	@Override
	public String toString() {
		return "Score{" +
				"userid=" + userid +
				", score=" + score +
				", rank=" + rank +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(userid);
		dest.writeInt(score);
		dest.writeInt(rank);
	}

	public static final Creator<Score> CREATOR = new Creator<Score>() {
		@Override
		public Score createFromParcel(Parcel in) {
			return new Score(in);
		}

		@Override
		public Score[] newArray(int size) {
			return new Score[size];
		}
	};

	/**
	 * Must read fields in writeToParcel's order: userid, then score, then rank.
	 */
	protected Score(Parcel in) {
		userid = in.readLong();
		score = in.readInt();
		rank = in.readInt();
	}


}
