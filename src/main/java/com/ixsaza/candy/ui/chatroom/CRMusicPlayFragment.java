/*
 * Shows the chat room music player as a panel with track details, remaining time, a playback
 * progress bar, a volume seek bar and a play/pause button. initViews takes the player from
 * CoreManager and registers this fragment as its PlayEventListener, and onDestroy unregisters it.
 * Button clicks, playTrack and stopTrack drive the player. onItemStart and those calls redraw the
 * panel. While the player is playing, refreshProgress reposts itself on the fragment's handler
 * until playback stops or onStop sets paused.
 */
package com.ixsaza.candy.ui.chatroom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsaza.candy.R;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.ICRModel;
import com.ixsaza.candy.model.chatroom.music.MusicFormatter;
import com.ixsaza.candy.model.chatroom.music.MusicItem;
import com.ixsaza.candy.model.chatroom.music.MusicPlayer;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.common.widget.CircleImageView;

import app.di.CoreManager;
import log.Logger;

public class CRMusicPlayFragment extends BaseFragment implements MusicPlayer.PlayEventListener{

    private static final String tag = CRMusicPlayFragment.class.getSimpleName();

    @BindView(R.id.music_operate_btn)
    CircleImageView musicOperateBtn;
    @BindView(R.id.music_track_name)
    TextView musicTrackName;
    @BindView(R.id.music_play_time)
    TextView musicPlayTime;
    @BindView(R.id.music_play_volumn_music)
    TextView musicPlayVolumnMusic;
    @BindView(R.id.music_play_music_seekbar)
    SeekBar musicPlayMusicSeekbar;
    @BindView(R.id.music_play_progress_bar)
    ProgressBar musicPlayProgressBar;
    @BindView(R.id.music_play_main)
    LinearLayout musicPlayMain;

    /**音乐播放器*/
    private MusicPlayer player;

    /**是否停止刷新进度*/
    private boolean paused;

    /**
     * Kept as a single instance so that removeCallbacks in scheduleRefresh can cancel the pending
     * post before queueing a new one.
     */
    private Runnable refreshTask = this::refreshNow;


    final void refreshNow() {
        refreshProgress();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_play, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        player = CoreManager.get(ICRModel.class).getMusicPlayer();
        if(player == null){
            resetUi();
        }else{
            player.addListener(this);

            // The seek bar runs 0 to 100 on a square-root scale of the volume, and setSeekProgress
            // converts the stored volume back to that scale.
            musicPlayMusicSeekbar.setMax(100);
            setSeekProgress(player.getVolume());
            musicPlayMusicSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change the volume, so setProgress calls from setSeekProgress
                    // never feed back into seekTo. For example, dragging to 50 sets volume 100 ×
                    // 0.5² = 25.
                    if(fromUser){
                        // 音量按平方曲线映射
                        int pos = (int) (100.0 *  Math.pow((progress * 1f / 100f),2) );
                        seekTo(pos);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            // A scale of 1000 matches the per-mille value that refreshProgress computes.
            musicPlayProgressBar.setMax(1000);
            MusicItem item = player.getCurrentMusicItem();
            // With nothing current, the first playlist entry is shown so the panel is not blank;
            // it is only displayed, not started.
            if(item == null && player.getPlaylist().size()>0){
                item = (MusicItem) player.getPlaylist().get(0);
            }
            updateTrackInfo(item);
            updateOperateButton();
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the addListener from initViews; player stays null if none was available there.
        if(this.player != null){
            this.player.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        paused = false;
        refreshProgress();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.paused = true;
    }

    @Override
    public void onItemStart(MusicItem item) {
        Logger.d(tag, "onPlayStart#item:"+item);

        if(this.player != null){
            updateTrackInfo(item);
            updateOperateButton();
            setSeekProgress(player.getVolume());
            refreshProgress();
        }
    }

    @Override
    public void onItemEnd(MusicItem item) {
        Logger.d(tag, "onPlayEnd#item:"+item);
    }



    public void playTrack(MusicItem item) {
        if(item == null || player == null){
            return;
        }
        // The panel is redrawn only when the player accepts the item.
        if(player.play(item)){
            updateTrackInfo(item);
            updateOperateButton();
            setSeekProgress(player.getVolume());
            refreshProgress();
        }
    }

    public void stopTrack(MusicItem item) {
        if(item == null || player == null){
            return;
        }
        // Compares by reference, so only the exact item object now playing is stopped. Afterwards
        // the panel shows the first playlist entry, or blank text when the playlist is empty.
        if(player.getCurrentMusicItem()==item){
            player.stop();
            resetPlayback(player.getPlaylist().size()>0?(MusicItem) player.getPlaylist().get(0):null);
        }
    }

    private void updateTrackInfo(MusicItem item) {
        if(item == null){
            musicTrackName.setText("");
            musicPlayTime.setText("--:--");
        }else {
            musicTrackName.setText(item.getName()+"  "+ MusicFormatter.formatDetails(item.getDetail(), item.getDetailType()));
            // Duration is in milliseconds and is formatted as whole seconds.
            musicPlayTime.setText(MusicFormatter.formatTime(getContext(),item.getDuration()/1000));
        }
    }

    /**
     * Shows the pause icon only while playing, and the play icon when the player is missing, idle
     * or paused. A state matching none of these checks leaves the icon unchanged.
     */
    private void updateOperateButton() {
        if(player == null){
            showPlayIcon();
        }else if(player.isIdle()){
            showPlayIcon();
        }else if(player.isPlaying()){
            showPauseIcon();
        }else if(player.isPaused()){
            showPlayIcon();
        }
    }

    private void seekTo(int pos) {
        if(player == null ){
            setSeekProgress(0);
            return;
        }
        // The volume is saved per user only when the player accepts it.
        if(player.setVolume(pos)){
            UserPrefs.getInstance(StorageDirs.getInstance().getContext(), CoreManager.get(AccountService.class).getUserId()).setMusicVolume(pos);
        }
    }

    private void setSeekProgress(int pos) {
        // Inverse of the drag mapping: a volume of 25 gives round(100 × √0.25) = 50, so the thumb
        // returns to where the user left it.
        this.musicPlayMusicSeekbar.setProgress((int) Math.round(100.0 * Math.sqrt(pos / 100.0)));
    }

    private void resetPlayback(MusicItem item){
        updateTrackInfo(item);
        showPlayIcon();
        musicPlayTime.setText("--:--");
        musicPlayProgressBar.setProgress(0);
    }

    private void resetUi(){
        showPlayIcon();
        musicTrackName.setText("");
        musicPlayTime.setText("--:--");
        musicPlayProgressBar.setProgress(0);
    }


    private void showPlayIcon(){
        musicOperateBtn.setImageResource(R.drawable.icon_music_play_selector);
    }

    private void showPauseIcon(){
        musicOperateBtn.setImageResource(R.drawable.icon_music_stop_selector);
    }


    @OnClick(R.id.music_operate_btn)
    public void onClick() {
        if(player == null ){
            showPlayIcon();
            return;
        }
        // Each branch changes the icon only when the player reports that the transition succeeded.
        // Starting and resuming also restart the refresh loop.
        if(player.isIdle()) {
            if(player.start()){
                showPauseIcon();
                refreshProgress();
            }
        } else if (player.isPlaying()) {
            if( player.requestPause()){
                showPlayIcon();
            }
        } else if (player.isPaused()) {
            if (player.requestResume()) {
                refreshProgress();
                showPauseIcon();
            }
        }
    }

    private void refreshProgress(){
        Logger.d(tag, "refreshProgress");
        if(this.player == null){
            musicPlayTime.setText("--:--");
        }else if (!player.isPlaying()) {
            musicPlayTime.setText("--:--");
        }else {
            int pos = player.getCurrentPosition();
            int dur = player.getCurrentDuration();
            if(pos <=0 || dur <=0){
                musicPlayTime.setText("--:--");
                musicPlayProgressBar.setProgress(0);
            }else {
                // With pos 12300 ms and dur 200000 ms this shows the remaining 187 seconds with a
                // minus sign and progress 12300 × 1000 / 200000 = 61. The long multiply keeps pos
                // × 1000 from overflowing int on long tracks.
                musicPlayTime.setText("-"+MusicFormatter.formatTime(getContext(),(dur-pos)/1000));
                int progress = (int) (pos * 1000L/dur);
                musicPlayProgressBar.setProgress(progress);
            }
            // 刷新间隔：不超过到下一整秒的时间，且不少于20ms
            int interval = 1000 - pos % 1000;
            // The delay also aims at about one pixel of bar movement, dur / width, and the width
            // is 0 before layout, so 320 is used then. With dur 200000 that gives 625 ms, under
            // the 700 ms left to the next second. A 3000 ms track gives 9, which is raised to the
            // 20 ms floor.
            int width = musicPlayProgressBar.getWidth();
            if(width == 0) {
                width = 320;
            }
            int updateTime = dur / width;
            if(updateTime > interval) {
                updateTime = interval;
            } else if ( updateTime < 20 ) {
                updateTime = 20;
            }
            scheduleRefresh(updateTime);
        }
    }

    private void scheduleRefresh(int duration) {
        // Once onStop sets paused, no new post is queued, so the loop ends after any pending run;
        // onStart clears the flag and refreshes again.
        if ( !this.paused ) {
            getHandler().removeCallbacks(this.refreshTask);
            getHandler().postDelayed(this.refreshTask, duration);
        }
    }
}
