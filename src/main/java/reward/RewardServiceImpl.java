package reward;

import app.di.BaseComponent;

import rx.Observable;

import tuple.Tuples;

/**
 * The server command for the daily reward is not known, so no reward is reported: (0, 0).
 */
public class RewardServiceImpl extends BaseComponent implements RewardService {

    @Override
    public Observable<Tuples.Pair<Integer, Integer>> getDailyReward() {
        return Observable.just(Tuples.of(0, 0));
    }
}
