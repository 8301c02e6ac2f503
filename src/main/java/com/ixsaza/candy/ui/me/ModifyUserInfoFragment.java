/*
 * Edits a user's profile (nickname, signature, interest text, birthday, avatar and a photo album
 * grid) and sends the result to the server. Two UserInfo objects are kept: originalInfo holds the
 * saved state, and editInfo is a deep copy that text watchers, the date picker, image uploads,
 * removals and drag reordering write into. hasUnsavedChanges compares the two field by field, the
 * back-press dialog and saveUserInfo act on that result, and a successful save copies editInfo
 * back into originalInfo. Picked images are compressed on an IO thread and uploaded, and the
 * returned file id becomes the avatar or a new album entry. setParentFragment must be called
 * before a save or discard reaches the parent.
 */
package com.ixsaza.candy.ui.me;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.ixsaza.candy.R;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.user.UserInfo;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.ui.BaseFragment;
import com.ixsaza.candy.ui.RecyclerListAdapter;
import com.ixsaza.candy.ui.common.BirthdayDatePickerDialog;
import com.ixsaza.candy.ui.common.photoview.PhotoInfo;
import com.ixsaza.candy.ui.common.widget.CircleImageView;
import com.ixsaza.candy.ui.common.widget.DividerView;
import com.ixsaza.candy.ui.common.widget.SquaredRoundedImageView;
import com.ixsaza.candy.ui.common.widget.dialog.CommonDialog;
import com.ixsaza.framework.collection.NoDuplicatesArrayList;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.TimeUtils;

import app.di.CoreManager;
import app.callback.ResultCallback;
import app.image.ImageUtils;
import app.navigation.Navigator;
import app.upload.ImageUploadApi;
import log.Logger;
import com.ixsaza.candy.ui.me.UserImageFragment.GridDividerDecoration;
import recycler.ItemClickHelper;
import recycler.ItemTouchCallback;
import rx.Subscription;
import scheduler.MainThreadScheduler;
import tuple.Tuples;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.schedulers.Schedulers;

public class ModifyUserInfoFragment extends BaseFragment implements ItemTouchCallback.Listener {
    public static final String EXTRA_USER_ID = "exta_userid";
    public static final String EXTRA_USER_INFO = "extra_userinfo";
    /**
     * Request codes tell the three results apart in onActivityResult; an avatar pick answers with
     * REQUEST_PICK_AVATAR, which starts the crop that answers with REQUEST_CROP_AVATAR.
     */
    private static final int REQUEST_PICK_ALBUM = 8193;
    private static final int REQUEST_PICK_AVATAR = 8194;
    private static final int REQUEST_CROP_AVATAR = 8195;

    /**
     * Counts grid items, photos and add tile together: 26 photos show 27 items including the add
     * tile, while 27 photos fill the grid and the tile is left out. That is nine full rows of the
     * three-column grid.
     */
    private static final int MAX_ALBUM_SIZE = 3 * 9;
    private static final String TAG = ModifyUserInfoFragment.class.getSimpleName();
    /**
     * Key under which the crop target's path survives fragment recreation, so a crop result that
     * arrives after a restore can still find the file.
     */
    private static final String STATE_TEMP_FILE = "state_temp_file";
    @BindView(R.id.nickname)
    EditText nickname;
    @BindView(R.id.avater)
    CircleImageView avater;
    @BindView(R.id.sign)
    EditText sign;
    @BindView(R.id.divider_sign)
    DividerView dividerSign;
    @BindView(R.id.age)
    TextView age;
    @BindView(R.id.divider_age)
    DividerView dividerAge;
    @BindView(R.id.interest)
    EditText interest;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    @BindView(R.id.browser_parent)
    FrameLayout browserParent;

    /**
     * Created in setUpRecyclerView; setAlbumPhotos and the remove handler use it, so it must exist
     * before any profile is bound.
     */
    private PhotoGridAdapter albumAdapter;
    private long userId;
    /**
     * The last saved profile. It is null until it arrives through the arguments or the fetch in
     * initViews, and only a successful save or a fresh load replaces its content.
     */
    private UserInfo originalInfo;
    /**
     * Working copy that every edit writes into, filled by deepUpdateFrom so that originalInfo
     * stays the reference for hasUnsavedChanges; null under the same conditions as originalInfo.
     */
    private UserInfo editInfo;
    /**
     * Output file of the avatar crop; each new avatar pick deletes the previous file before
     * creating another.
     */
    private File tempFile;
    /**
     * Set only through setParentFragment; discardChanges and a successful save call into it.
     */
    private UserInfoFragment parentFragment;
    /**
     * Kept as a field so the long-press listener can start a drag on the same helper that is
     * attached to the grid.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Receives clicks from PhotoViewHolder, which gets it through the adapter; the positions
     * arriving here are current adapter positions.
     */
    private AlbumActionListener photoActionListener = new AlbumActionListener() {

        @Override
        public void onRemoveClicked(PhotoInfo photo, int position) {
            // The adapter position is used as the album index, so the grid and editInfo's album
            // must stay in the same order; onItemMove keeps them aligned through syncAlbum.
            editInfo.removeAlbumByIndex(position);
            albumAdapter.removeItemAt(position);
            albumAdapter.notifyItemRemoved(position);
            // Rebinds every tile from the removed slot onward, so the position each holder stored
            // matches its new slot.
            albumAdapter.notifyItemRangeChanged(position, albumAdapter.getItemCount());
            // A full album has no add tile, so it is appended once a photo has been removed.
            if (albumAdapter.getItemCount() < MAX_ALBUM_SIZE
                    && !albumAdapter.isAddItem(albumAdapter.getItemCount() - 1)) {
                albumAdapter.addItems(Collections.singletonList(AlbumItem.ofAddButton()));
            }
        }

        @Override
        public void onPreviewClicked(PhotoInfo photo, int position) {
            // The tapped grid position is reused as the index into the album list, which works
            // because photo tiles come first and the add tile last.
            Navigator.openPhotoDetail(getContext(), new ArrayList<>(editInfo.getAlbumPhotoInfos(4)), position);
        }

        /**
         * 点击了添加相册图片
         */
        @Override
        public void onAddClicked() {
            pickAlbumImage();
        }
    };


    /**
     * A zero userId or a null info is left out of the bundle, so onCreate reads them back as 0 and
     * null; with no info, initViews fetches the profile instead.
     */
    public static ModifyUserInfoFragment newInstance(long userId, UserInfo info) {
        ModifyUserInfoFragment fragment = new ModifyUserInfoFragment();
        Bundle args = new Bundle();
        if (userId != 0) {
            args.putLong(EXTRA_USER_ID, userId);
        }
        if (info != null) {
            args.putParcelable(EXTRA_USER_INFO, info);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public void setParentFragment(UserInfoFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        userId = arguments.getLong(EXTRA_USER_ID, 0);
        originalInfo = arguments.getParcelable(EXTRA_USER_INFO);
        if (savedInstanceState != null) {
            String tempPath = savedInstanceState.getString(STATE_TEMP_FILE);
            if (tempPath != null) {
                tempFile = new File(tempPath);
            }
        }
        if (originalInfo != null) {
            // A passed profile has to belong to the passed user id, so newInstance(0, info) passes
            // this check only when info's uid is also 0.
            Preconditions.checkArgument(userId == originalInfo.getUid());
            editInfo = new UserInfo();
            editInfo.deepUpdateFrom(originalInfo);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString(STATE_TEMP_FILE, tempFile.getAbsolutePath());
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_modify_userinfo, container, false);
        // initViews reads these bound fields, so it depends on this binding having run first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initViews() {
        // Must run before bindUserInfo, because setAlbumPhotos works on the adapter created here.
        setUpRecyclerView();
        age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });

        // Each change writes straight into editInfo. The setText calls in bindUserInfo, including
        // during discardChanges, fire these watchers too and write the displayed value back into
        // editInfo.
        nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editInfo.setNickName(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sign.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editInfo.setSign(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        interest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editInfo.setInterest(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickAvatarImage();
            }
        });

        // With no profile from the arguments, one is fetched only when the user is logged in, and
        // on success both copies are built and the views filled. A failed fetch is only logged,
        // and when logged out nothing is requested; in both cases editInfo stays null.
        if (editInfo == null) {
            if (isLoggedIn()) {
                CoreManager.get(UserRepository.class).fetchUserInfo(userId, false, false,
                        new ResultCallback<UserInfo>() {
                            @Override
                            public void onSuccess(UserInfo info) {
                                originalInfo = info;
                                editInfo = new UserInfo();
                                editInfo.deepUpdateFrom(originalInfo);
                                bindUserInfo();
                            }

                            @Override
                            public void onFailure(int errorCode, String errorMsg) {
                                Logger.e(TAG, "setUpView#requestUserInfo#faild#errorCode:" + errorCode +
                                        ", message:" + errorMsg);
                            }
                        });
            }
        } else {
            bindUserInfo();
        }
    }


    private void showBirthdayPicker() {
        // A birthday of zero or less leaves year, month and day at 0, which selects the default
        // below; a stored positive date always has a nonzero year, so the default is reached only
        // in that case.
        long birthday = editInfo.getBirthday();
        int year = 0, month = 0, day = 0;
        if (birthday > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(editInfo.getBirthday());
            year = calendar.get(Calendar.YEAR);
            //month is zero-based
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // Calendar months count from zero, so month 6 here opens the picker on 1 July 1980.
        if (year == 0 && month == 0 && day == 0) {
            //default date
            year = 1980;
            month = 6;
            day = 1;
        }

        BirthdayDatePickerDialog datePickerDialog = new BirthdayDatePickerDialog(getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        //month is zero-based
                        Calendar cale = Calendar.getInstance();
                        // getInstance starts from the current moment and only year, month and date
                        // are set, so the stored millis carry the current time of day; picking 3
                        // March 1990 at 14:05 stores 3 March 1990 14:05 local time.
                        cale.set(Calendar.YEAR, year);
                        cale.set(Calendar.MONTH, monthOfYear);
                        cale.set(Calendar.DATE, dayOfMonth);
                        editInfo.setBirthday(cale.getTimeInMillis());
                        showBirthday(cale.getTimeInMillis());
                    }
                },
                year, month, day, 1910);
        datePickerDialog.show();
    }

    /**
     * Does nothing while editInfo is null; otherwise it refreshes every field view, the avatar and
     * the album grid from editInfo. Called after a fetch, on discard, and at start-up when the
     * arguments already held a profile.
     */
    private void bindUserInfo() {
        if (editInfo != null) {
            showNickname(editInfo.getNickName());
            showBirthday(editInfo.getBirthday());
            showInterest(editInfo.getInterest());
            showSign(editInfo.getSign());
            loadAvatar(editInfo.getFitAvater(7));
            setAlbumPhotos(editInfo.getAlbumPhotoInfos(3));
        }
    }

    /**
     * 设置相册图片
     */
    private void setAlbumPhotos(List<PhotoInfo> photos) {
        // Rebuilds the whole grid; 5 photos give 6 items ending with the add tile, while 27 photos
        // give 27 items and no tile.
        albumAdapter.clearItems();
        List<AlbumItem> albums = new ArrayList<>();
        for (PhotoInfo photo : photos) {
            albums.add(AlbumItem.ofPhoto(photo));
        }
        if (albums.size() < MAX_ALBUM_SIZE) {
            //need to show add icon
            albums.add(AlbumItem.ofAddButton());
        }
        albumAdapter.addItems(albums);
    }

    private void showNickname(String nick) {
        nickname.setText(nick);
    }

    protected void showSign(String data) {
        sign.setText(data);
    }

    protected void showBirthday(long data) {
        // Zero means no birthday and is shown as "0". Otherwise the label is the age in years from
        // TimeUtils followed by the zodiac sign for month and day, with the month shifted to 1–12:
        // a birthday on 15 August gives 7 + 1 = 8.
        if (data == 0) {
            age.setText("0");
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(data);
            int year = calendar.get(Calendar.YEAR);
            //month is zero-based
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            final String temp = String.valueOf(TimeUtils.getAgeYears(data) + " " + TimeUtils.getZodiacSign
                    (month, day));
            age.setText(temp);
        }
    }

    protected void showInterest(String data) {
        interest.setText(data);
    }

    private void loadAvatar(String avaterUri) {
        Logger.e(TAG, "updateAvater#avaterUri:" + avaterUri);
        ImageLoader.getInstance().displayImage(avaterUri, avater);
    }


    /**
     * Returns true when the save-or-discard dialog was shown, so the caller should treat the back
     * press as handled, and false when nothing changed or no profile is loaded. The dialog's
     * cancel button discards the edits and its confirm button saves them.
     */
    public boolean handleBackPressed() {
        if (hasUnsavedChanges()) {
            //show dialog for whether to save the changes.
            getProgressDialog().showConfirm("您的个人信息已修改，是否保存？",
                    "保存", "不保存", new CommonDialog.ConfirmCallback() {
                        @Override
                        public void onCancel() {
                            discardChanges();
                        }

                        @Override
                        public void onConfirm() {
                            saveUserInfo();
                        }
                    });
            return true;
        }
        return false;
    }

    /**
     * Reports no changes while either copy is missing. Otherwise it compares nickname, sign,
     * interest and avatar id as strings, the birthday by exact millis, and the album through
     * buildAlbum, so an album edit counts as a change only if it alters what buildAlbum returns.
     */
    private boolean hasUnsavedChanges() {
        if (originalInfo == null || editInfo == null) {
            return false;
        }
        return !(TextUtils.equals(originalInfo.getNickName(), editInfo.getNickName()) &&
                TextUtils.equals(originalInfo.getSign(), editInfo.getSign()) &&
                TextUtils.equals(originalInfo.getInterest(), editInfo.getInterest()) &&
                originalInfo.getBirthday() == editInfo.getBirthday() &&
                TextUtils.equals(originalInfo.getAvata(), editInfo.getAvata()) &&
                TextUtils.equals(originalInfo.buildAlbum(), editInfo.buildAlbum()));
    }

    /**
     * Copies originalInfo back over editInfo, refreshes every view from it and switches the parent
     * to browse mode; parentFragment must have been set.
     */
    private void discardChanges() {
        editInfo.deepUpdateFrom(originalInfo);
        bindUserInfo();
        parentFragment.showBrowse();
    }

    /**
     * Returns true on both paths, and with no changes it only shows a toast and sends nothing.
     * Otherwise the request goes out and its outcome arrives later in the observer: the pair's
     * first value is the success flag, and the second is an optional server message shown in place
     * of the default text when not empty.
     */
    boolean saveUserInfo() {
        if (!hasUnsavedChanges()) {
            showToast("用户信息没有修改");
            return true;
        }

        Subscription subscription = CoreManager.get(UserRepository.class).updateUserProfile(editInfo
                .getNickName(), editInfo.getAvata(), editInfo.getSign(), editInfo.getBirthdayFormatString(),
                editInfo.getInterest(), editInfo.buildAlbum())
                .subscribe(new rx.Observer<Tuples.Pair<Boolean, String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "save#error:" + e.getMessage());
                        // The result can arrive after the screen has gone, so toasts and updates
                        // run only while the activity is alive.
                        if (isActivityAlive()) {
                            showToast("保存用户信息失败");
                        }
                    }

                    @Override
                    public void onNext(Tuples.Pair<Boolean, String> pair) {
                        if (isActivityAlive()) {
                            if (!pair.first) {
                                showToast(!CollectionUtils.isEmpty(pair.second) ? pair.second : "保存用户信息失败");
                            } else {
                                // Copying editInfo into originalInfo makes hasUnsavedChanges false
                                // again, so a later back press shows no dialog; the parent then
                                // reloads its own profile.
                                originalInfo.deepUpdateFrom(editInfo);
                                parentFragment.reloadUserInfo();
                                String msg = !CollectionUtils.isEmpty(pair.second)
                                        ? pair.second : "用户信息修改成功!";
                                showToast(msg);
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
        return true;
    }

    private void setUpRecyclerView() {
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerview.addItemDecoration(new GridDividerDecoration(getActivity(), getResources()
                .getDimensionPixelSize(R.dimen.user_avater_divider_size), getResources().getColor(R.color.colorPrimary)));

        // The adapter starts without items; setAlbumPhotos fills it once a profile is bound.
        albumAdapter = new PhotoGridAdapter(null, photoActionListener);
        recyclerview.setAdapter(albumAdapter);

        // enable drag / drop feature
        itemTouchHelper = new ItemTouchHelper(new ItemTouchCallback(albumAdapter).setListener(this));
        // The callback wraps the adapter, which implements ItemTouchAdapter through onItemMove,
        // and this fragment is registered as its listener.
        itemTouchHelper.attachToRecyclerView(recyclerview);

        // enable onItemLongPress for drag and drop
        recyclerview.addOnItemTouchListener(new ItemClickHelper(recyclerview) {
            // Drags start only from a long press. The add tile and holders with no adapter
            // position are never dragged, which keeps the add tile last.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                int position = vh.getAdapterPosition();
                // the add button is not dragged
                if (position != RecyclerView.NO_POSITION && !albumAdapter.isAddItem(position)) {
                    itemTouchHelper.startDrag(vh);
                }
            }
        });
    }

    @Override
    public void onTouchFinished() {


    }

    interface AlbumActionListener {
        void onRemoveClicked(PhotoInfo photo, int position);

        void onPreviewClicked(PhotoInfo photo, int position);

        void onAddClicked();
    }

    /**
     * Either a photo or the add tile, told apart by type (0 for a photo, 1 for the add tile), and
     * the type doubles as the RecyclerView view type. compare orders by type alone, so photos come
     * before the add tile and any two photos are treated as equal.
     */
    static class AlbumItem implements Comparator<AlbumItem> {
        static int PHOTO_TYPE = 0;
        static int ADD_TYPE = 1;

        PhotoInfo photo;
        int type;

        static AlbumItem ofPhoto(PhotoInfo photo) {
            AlbumItem item = new AlbumItem();
            item.type = PHOTO_TYPE;
            item.photo = photo;
            return item;
        }

        static AlbumItem ofAddButton() {
            AlbumItem item = new AlbumItem();
            item.type = ADD_TYPE;
            return item;
        }

        @Override
        public int compare(AlbumItem lhs, AlbumItem rhs) {
            return compareType(lhs, rhs);
        }

        public int compareType(AlbumItem lhs, AlbumItem rhs) {
            if (lhs.type == rhs.type) {
                return 0;
            } else if (lhs.type > rhs.type) {
                return 1;
            }
            return -1;
        }
    }

    /**
     * Shows AlbumItems in the grid and, as the touch helper's adapter, applies drag moves to its
     * items list and to editInfo.
     */
    private class PhotoGridAdapter extends RecyclerListAdapter<AlbumItem> implements ItemTouchCallback.ItemTouchAdapter {

        private AlbumActionListener listener;

        public PhotoGridAdapter(NoDuplicatesArrayList<AlbumItem> items, AlbumActionListener listener) {
            super(items);
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, 
        		int viewType) {
            View view;

            // Type 0 inflates a photo tile and any other type inflates the add tile;
            // PhotoViewHolder wires its views by the same test.
            if (viewType == AlbumItem.PHOTO_TYPE) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userinfo_image,
                        parent, false);

            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_userinfo_image_add,
                        parent, false);
            }

            return new PhotoViewHolder(view, viewType, listener);
        }

		@Override
		public void onBindViewHolder(
				RecyclerView.ViewHolder vh, int position
				) {
			PhotoViewHolder holder = (PhotoViewHolder) vh;
            // The position is stored on the holder as well, but the click handlers read
            // getAdapterPosition instead.
            holder.bindItem(getItem(position), position);
			
		}


        @Override
        public int getItemViewType(int position) {
            return getItem(position).type;
        }

        /**
         * Moves involving the add tile are ignored, so it stays last. Otherwise the item travels
         * by adjacent swaps: moving 0 to 3 swaps (0,1), (1,2) and (2,3), so the dragged photo ends
         * at 3 and the three it passed shift back by one. syncAlbum then writes the new order into
         * editInfo before the grid is notified.
         */
        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            //don't allow to swap to the label item
            if (isAddItem(fromPosition) || isAddItem(toPosition)) {
                return;
            }
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }

            syncAlbum(items);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDismiss(int position) {

        }

        @Override
        public int getItemCount() {
            return super.getItemCount();
        }

        /**
         * True for the add tile; used to keep that tile out of drags and moves and to decide
         * whether a removal must re-append it.
         */
        public boolean isAddItem(int position) {
            return getItem(position).type == AlbumItem.ADD_TYPE;
        }
    }

    /**
     * Collects the file ids of the photo items in list order, skipping the add tile, and stores
     * them as editInfo's album; an empty list leaves an empty album.
     */
    private void syncAlbum(List<AlbumItem> items) {
        if (CollectionUtils.isEmpty(items)) {
            editInfo.setAlbum(Collections.<String>emptyList());
        }

        List<String> urls = new ArrayList<>();
        for (AlbumItem item : items) {
            if (item.type != AlbumItem.ADD_TYPE) {
                urls.add(item.photo.getFileId());
            }
        }
        editInfo.setAlbum(urls);
    }

    private void pickAlbumImage() {
        // The result comes back in onActivityResult under REQUEST_PICK_ALBUM and leads to an
        // upload of the picked file.
        ImageUtils.pickImage(this, REQUEST_PICK_ALBUM);
    }

    private void pickAvatarImage() {
        ImageUtils.pickImage(this, REQUEST_PICK_AVATAR);
    }

    /**
     * Shows a progress dialog, compresses the file on an IO thread, then uploads the compressed
     * path, with both results observed on the main thread. Every end state hides the progress
     * while the activity is alive. On success the returned file id becomes the avatar when
     * isAvater is true, and otherwise it is appended to the album.
     */
    private void uploadImage(String path, final boolean isAvater) {
        Logger.e(TAG, "uploadImage#filePath:" + path);

        getProgressDialog().showProgress(getContext(), "上传图片中...");
        Subscription subscription = CoreManager.get(ImageUploadApi.class).compressImage(path)
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.get())
                .subscribe(new rx.Observer<String>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "onError#error:" + e.getMessage());
                        if (isActivityAlive()) {
                            getProgressDialog().hideProgress();
                            showToast("上传图片失败");
                        }
                    }

                    @Override
                    public void onNext(String compressedPath) {
                        // The upload starts from inside the compression result and is tracked in
                        // the same subscriptions collection as the outer stream.
                        subscriptions.add(CoreManager.get(ImageUploadApi.class).uploadImage(compressedPath)
                                .observeOn(MainThreadScheduler.get())
                                .subscribe(new rx.Observer<Tuples.Pair<Boolean, String>>() {

                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Logger.error(TAG, "onError#error:" + e.getMessage());
                                        if (isActivityAlive()) {
                                            getProgressDialog().hideProgress();
                                            showToast("上传图片失败");
                                        }
                                    }

                                    @Override
                                    public void onNext(Tuples.Pair<Boolean, String> pair) {
                                        Logger.e(TAG, "onNext#success:" + (pair == null ? false : pair.first));
                                        if (isActivityAlive()) {
                                            getProgressDialog().hideProgress();
                                            if (!pair.first) {
                                                showToast("上传图片失败");
                                            } else {
                                                String fileId = pair.second;
                                                Logger.e(TAG, "onNext#fileId:" + fileId);
                                                // The avatar is redrawn from editInfo. For an album
                                                // photo, the grid is rebuilt from editInfo, so the
                                                // new photo appears last, before the add tile unless
                                                // the grid is now full.
                                                if (isAvater) {
                                                    editInfo.setAvata(fileId);
                                                    loadAvatar(editInfo.getFitAvater(7));
                                                } else {
                                                    editInfo.getAlbum().add(fileId);
                                                    setAlbumPhotos(editInfo.getAlbumPhotoInfos(3));
                                                }
                                            }
                                        }
                                    }
                                }));
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * The name is the current Unix time in seconds plus ".jpg", so two calls within the same
     * second give the same path.
     */
    public File createTempImageFile() {
        File tempDir = StorageDirs.getInstance().getTempDir();
        return new File(tempDir, TimeUtils.getCurrentUnixSeconds() + ".jpg");
    }

    /**
     * A cancelled result or missing data is ignored without a message. An album pick resolves the
     * URI to a file path and uploads it. An avatar pick is first cropped into a fresh tempFile,
     * and only the crop result triggers the avatar upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.e("onActivityResult#requestCode:" + requestCode + ", resultCode:" + resultCode);
        if (requestCode == REQUEST_PICK_ALBUM) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                Logger.e("onActivityResult#uri:" + uri);
                if (uri != null) {
                    String filePath = ImageUtils.getPathFromUri(getContext(), uri);
                    // A URI that cannot be resolved to a path shows a toast instead of starting an
                    // upload.
                    if (CollectionUtils.isEmpty(filePath)) {
                        showToast("找不到图片!");
                    } else {
                        uploadImage(filePath, false);
                    }
                }
            }
        } else if (requestCode == REQUEST_PICK_AVATAR) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();
                Logger.e("onActivityResult#uri:" + uri);
                if (uri != null) {
                    if (tempFile != null) {
                        // The previous crop file is deleted before being replaced.
                        tempFile.delete();
                    }

                    // The crop writes into this file's URI and answers with REQUEST_CROP_AVATAR;
                    // onSaveInstanceState also keeps the path for that answer.
                    tempFile = createTempImageFile();
                    Logger.e("tempUploadFile.path:" + tempFile.getAbsolutePath());
                    ImageUtils.cropImage(this, uri, Uri.fromFile(tempFile), 1, 1, 256, 256,
                            REQUEST_CROP_AVATAR);
                }
            }
        } else if (requestCode == REQUEST_CROP_AVATAR) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Logger.d("XQPublishActivity", "onActivityResult");
                // The crop must have produced a non-empty file; otherwise a toast is shown and
                // nothing is uploaded.
                if (tempFile != null && tempFile.exists() && tempFile.length() != 0) {
                    uploadImage(tempFile.getAbsolutePath(), true);
                } else {
                    showToast("找不到图片！");
                }
            }
        }
    }

    /**
     * Holds either a photo tile, wiring its image and clear button, or the add tile, wiring its
     * add button; the views of the other kind stay null. onClick tells the three apart by
     * comparing the clicked view.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        int viewType;
        ImageView clearButton;
        SquaredRoundedImageView image;
        FrameLayout addButton;
        AlbumItem item;
        int position;
        AlbumActionListener listener;

        public PhotoViewHolder(View itemView, int viewType, AlbumActionListener listener) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == AlbumItem.PHOTO_TYPE) {
                image = (SquaredRoundedImageView) itemView.findViewById(R.id.image);
                clearButton = (ImageView) itemView.findViewById(R.id.clear);
                clearButton.setOnClickListener(this);
                image.setOnClickListener(this);
            } else {
                addButton = (FrameLayout) itemView.findViewById(R.id.add);
                addButton.setOnClickListener(this);
            }
            this.listener = listener;
        }
        
        private void bindItem(AlbumItem item, int position) {
            this.item = item;
            this.position = position;

            if (item.type == AlbumItem.PHOTO_TYPE) {
                PhotoInfo info = item.photo;
                // Chooses the image source by photo type: a network URL, a local path wrapped in
                // Universal Image Loader's file scheme, or for TXWX a server URL built from the
                // file id. Any other type leaves the image as it was, and add tiles have nothing
                // to bind.
                if (info.getPhotoType() == PhotoInfo.PhotoType.NETWORK) {
                    //show image
                    String url = info.getNetworkPath();
                    Preconditions.checkNotNull(url);

                    ImageLoader.getInstance().displayImage(info.getNetworkPath(), image);
                } else if (info.getPhotoType() == PhotoInfo.PhotoType.LOCAL) {
                    Preconditions.checkNotNull(info.getLocalPath());
                    ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(info.getLocalPath()),
                            image);
                }else if (info.getPhotoType() == PhotoInfo.PhotoType.TXWX){
                    String imageUrl = ServerUrls.getImageUrl(info.getFileId(), Protocol.TypeObjectSize.OBJECT_SIZE_3.getNumber
                            ());
                    ImageLoader.getInstance().displayImage(imageUrl,image);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v == clearButton) {
                //notify parent to remove this item
                int current = getAdapterPosition();
                // The current adapter position is used rather than the one stored at bind time, so
                // clicks after drags act on the right slot; NO_POSITION, reported while the holder
                // has no position, is ignored.
                if (current != RecyclerView.NO_POSITION) {
                    listener.onRemoveClicked(item.photo, current);
                }
            } else if (v == image) {
                //show preview photo preview
                int current = getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    listener.onPreviewClicked(item.photo, current);
                }
            } else if (v == addButton) {
                listener.onAddClicked();
            }

        }
    }
}
