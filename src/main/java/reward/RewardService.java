package reward;

import app.di.CoreManager;

import rx.Observable;

import tuple.Tuples;

/**
 * The daily reward: the gold and diamonds the user got today.
 */
public interface RewardService extends CoreManager.Core {

    /**
     * Emits (gold, diamond) once and completes.
     */
    Observable<Tuples.Pair<Integer, Integer>> getDailyReward();
}
