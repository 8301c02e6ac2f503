/*
 * Builds and fires the intents that move the app between screens, each a static method that starts
 * its target at once from the caller's Context, Activity or Fragment. Fragment screens are not
 * started directly: the method wraps a ComponentName naming the fragment class, plus an optional
 * argument Bundle, in a WrapFragmentActivity.WrapFragmentProxy under the "wrap_fragment" extra,
 * and WrapFragmentActivity hosts it. Activity screens get plain intent extras. Keys are bare
 * strings that must match what the receiving screen reads, and results from startActivityForResult
 * go to whichever object started them, matched by request code.
 */
package app.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixsaza.candy.model.family.data.Family;
import com.ixsaza.candy.model.gift.data.GiftItem;
import com.ixsaza.candy.model.xinqing.XQEntry;
import com.ixsaza.candy.ui.WebFragment;
import com.ixsaza.candy.ui.WrapFragmentActivity;
import com.ixsaza.candy.ui.chatroom.CRContainerActivity;
import com.ixsaza.candy.ui.chatroom.CRModifyAttrsFragment;
import com.ixsaza.candy.ui.chatroom.CRMusicListFragment;
import com.ixsaza.candy.ui.chatroom.CRUserListFragment;
import com.ixsaza.candy.ui.chatroom.ReportFragment;
import com.ixsaza.candy.ui.common.photoview.PhotoDetailActivity;
import com.ixsaza.candy.ui.common.photoview.PhotoInfo;
import com.ixsaza.candy.ui.discover.SearchUserFragment;
import com.ixsaza.candy.ui.family.FamilyMemberFragment;
import com.ixsaza.candy.ui.gift.GiftHistoryPannelFragment;
import com.ixsaza.candy.ui.gift.GiftPanelActivity;
import com.ixsaza.candy.ui.gift.GiftRankPannelFragment;
import com.ixsaza.candy.ui.gift.GiftSelectNumsFragment;
import com.ixsaza.candy.ui.gift.RechargeFragment;
import com.ixsaza.candy.ui.main.LoginFragment;
import com.ixsaza.candy.ui.main.MainActivity;
import com.ixsaza.candy.ui.me.SettingFragment;
import com.ixsaza.candy.ui.me.UserInfoFragment;
import com.ixsaza.candy.ui.message.SayHiSessionFragment;
import com.ixsaza.candy.ui.message.im.IMChatFragment;
import com.ixsaza.candy.ui.message.im.VLChatActivity;
import com.ixsaza.candy.ui.mood.XQDetailActivity;
import com.ixsaza.candy.ui.mood.XQMyTagActivity;
import com.ixsaza.candy.ui.mood.XQPublisedActivity;
import com.ixsaza.candy.ui.mood.XQPublishActivity;
import com.ixsaza.candy.ui.mood.XQSquareFragment;
import com.ixsaza.candy.ui.vl.HeartFragment;

import java.util.ArrayList;

public class Navigator {

    /**
     * Title and URL travel in the proxy's argument Bundle under keyTitle and keyUrl, so
     * WebFragment gets them as fragment arguments, not intent extras. No FLAG_ACTIVITY_NEW_TASK is
     * added, so the Context passed in is expected to be an Activity, since Android rejects
     * starting an activity from other contexts without that flag.
     */
    public static void openWebPage(Context content, String title, String url) {
        Bundle extras = new Bundle();
        extras.putString("keyTitle", title);
        extras.putString("keyUrl", url);
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, WebFragment.class), extras));
        content.startActivity(intent);
    }

    public static void openLogin(Activity content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TASK takes effect only together with NEW_TASK below; with both, every activity
        // already in the task is discarded and the login host becomes the root, so Back from login
        // leaves the app instead of returning to screens seen while signed in.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, LoginFragment.class)));
        content.startActivity(intent);
    }

    /**
     * The bare no-argument proxy form here is the same one used by the gift rank, settings, gift
     * history, square, heart and say-hi openers.
     */
    public static void openSearchUser(Activity content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, SearchUserFragment.class)));
        content.startActivity(intent);
    }

    public static void openGiftRank(Activity content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, GiftRankPannelFragment.class)));
        content.startActivity(intent);
    }

    public static void openSettings(Activity content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, SettingFragment.class)));
        content.startActivity(intent);
    }

    public static void openGiftHistory(Activity content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, GiftHistoryPannelFragment.class)));
        content.startActivity(intent);
    }

    /**
     * The flag reaches RechargeFragment as a boolean fragment argument under
     * extra_show_chatroom_icon.
     */
    public static void openRecharge(Activity content, boolean showChatroomIcon) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_show_chatroom_icon", showChatroomIcon);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, RechargeFragment.class), bundle));
        content.startActivity(intent);
    }

    /**
     * Started for a result: the GiftItem and recipient id ride in the proxy's argument Bundle, and
     * the caller's onActivityResult must check for requestCode to read what comes back.
     */
    public static void openGiftSelectNums(Activity content, GiftItem itemData, long toUserId, int requestCode) {
        Bundle extras = new Bundle();
        extras.putParcelable("extra_giftitem", itemData);
        extras.putLong("extra_touserid", toUserId);
        // Giving the Bundle GiftItem's class loader lets the parcelled GiftItem be resolved when
        // the Bundle is unparcelled again.
        extras.setClassLoader(GiftItem.class.getClassLoader());
        WrapFragmentActivity.WrapFragmentProxy proxy = new WrapFragmentActivity.WrapFragmentProxy
                (new ComponentName(content, GiftSelectNumsFragment.class), extras);

        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment", proxy);
        content.startActivityForResult(intent, requestCode);
    }

    /**
     * GiftPanelActivity is an activity, so userId and roomId go straight into intent extras; the
     * result returns to the calling Activity under requestCode.
     */
    public static void openGiftPanel(Activity content, long userId, long roomId, int requestCode) {
        Intent intent = new Intent(content, GiftPanelActivity.class);
        intent.putExtra("extra_userid", userId);
        intent.putExtra("extra_roomId", roomId);
        content.startActivityForResult(intent, requestCode);
    }

    /**
     * Same intent as openGiftPanel, but started through the Fragment, so the result is delivered
     * to that fragment's onActivityResult. The fragment must be attached, because getActivity
     * supplies the intent's Context.
     */
    public static void openGiftPanelFromFragment(Fragment fragment, long userId, long roomId, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), GiftPanelActivity.class);
        intent.putExtra("extra_userid", userId);
        intent.putExtra("extra_roomId", roomId);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void openXQSquare(Context content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, XQSquareFragment.class)));
        content.startActivity(intent);
    }

    /**
     * The whole photo list is parcelled into the intent under extra_data, so its size adds
     * directly to the intent; index travels separately under extra_index.
     */
    public static void openPhotoDetail(Context content, ArrayList<PhotoInfo> photos, int index) {
        Intent intent = new Intent(content, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("extra_data", photos);
        intent.putExtra("extra_index", index);
        content.startActivity(intent);
    }

    /**
     * The id reaches UserInfoFragment as a fragment argument under extra_userid, the same key
     * GiftPanelActivity reads as an intent extra.
     */
    public static void openUserInfo(Context content, long userId) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("extra_userid", userId);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, UserInfoFragment.class), args));
        content.startActivity(intent);
    }

    /**
     * The local music list (CRMusicListFragment) of the user's room, to add music to the playlist.
     */
    public static void openAddMusic(Context content, long userId) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        // The key is CRMusicListFragment's own constant, so writer and reader stay in step if it
        // changes.
        args.putLong(CRMusicListFragment.ARG_USER_ID, userId);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, CRMusicListFragment.class), args));
        content.startActivity(intent);
    }

    /**
     * The family's page: its members, and joining, quitting or managing it.
     */
    public static void openFamily(Context content, Family family) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putParcelable(FamilyMemberFragment.FAMILY_KEY, family);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, FamilyMemberFragment.class), args));
        content.startActivity(intent);
    }

    public static void openHeart(Context content) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, HeartFragment.class)));
        content.startActivity(intent);
    }

    /**
     * Room report with type 2 carries both roomid and userid, while openReportUser sends type 1
     * and omits roomid, so ReportFragment is reached with two argument sets that differ by type
     * and by whether roomid is present.
     */
    public static void openReport(Context content, long roomId, long userId) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("roomid", roomId);
        args.putLong("userid", userId);
        args.putInt("type", 2);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, ReportFragment.class), args));
        content.startActivity(intent);
    }

    public static void openReportUser(Context content, long userId) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("userid", userId);
        args.putInt("type", 1);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, ReportFragment.class), args));
        content.startActivity(intent);
    }

    /**
     * The owner id is written under both extra_owner and owner, and the attribute to edit is sent
     * as an ordinal of ModifyAttrs, so reordering that enum's constants changes which attribute
     * the int selects. The result comes back under the fixed request code 8193, which the calling
     * Activity must check for.
     */
    public static void openRoomNameEditor(Activity content, long ownerId) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("extra_owner", ownerId);
        args.putLong("owner", ownerId);
        args.putInt("extra_attrs", CRModifyAttrsFragment.ModifyAttrs.ROOM_NAME.ordinal());
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, CRModifyAttrsFragment.class), args));
        content.startActivityForResult(intent, 8193);
    }

    /**
     * Same arguments as openRoomNameEditor apart from the ROOM_PASSWORD ordinal, but started with
     * plain startActivity, so no result returns to the caller.
     */
    public static void openRoomPasswordEditor(Context content, long ownerId) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("extra_owner", ownerId);
        args.putLong("owner", ownerId);
        args.putInt("extra_attrs", CRModifyAttrsFragment.ModifyAttrs.ROOM_PASSWORD.ordinal());
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, CRModifyAttrsFragment.class), args));
        content.startActivity(intent);
    }

    /**
     * CRUserListFragment serves two lists, chosen by the ordinal of its Type enum under
     * extra_type: USER_LIST here, BAO_USER in openBannedUserList, with roomid, name and owner sent
     * in both.
     */
    public static void openRoomUserList(Context content, long currentRoomId, long ownerId, String roomName) {
        Intent intent = new Intent(content, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putInt("extra_type", CRUserListFragment.Type.USER_LIST.ordinal());
        args.putLong("roomid", currentRoomId);
        args.putString("name", roomName);
        args.putLong("owner", ownerId);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content, CRUserListFragment.class), args));
        content.startActivity(intent);
    }

    /**
     * Started through the Fragment, so the result arrives in that fragment's onActivityResult
     * under requestcode. getContext supplies the intent's Context and getActivity the proxy's, so
     * the fragment must be attached for both to be non-null.
     */
    public static void openBannedUserList(Fragment content, long currentRoomId, long ownerId, String roomName, int requestcode) {
        Intent intent = new Intent(content.getContext(), WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putInt("extra_type", CRUserListFragment.Type.BAO_USER.ordinal());
        args.putLong("roomid", currentRoomId);
        args.putString("name", roomName);
        args.putLong("owner", ownerId);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(content.getActivity(), CRUserListFragment.class), args));
        content.startActivityForResult(intent, requestcode);
    }

    public static void openChatRoom(Context content, long currentRoomId) {
        Intent intent = new Intent(content, CRContainerActivity.class);
        intent.putExtra("roomid", currentRoomId);
        content.startActivity(intent);
    }

    public static void openPublishedXQ(Context context, long userId) {
        Intent intent = new Intent(context, XQPublisedActivity.class);
        intent.putExtra("userid", userId);
        context.startActivity(intent);
    }

    public static void openMyTags(Context context) {
        Intent intent = new Intent(context, XQMyTagActivity.class);
        context.startActivity(intent);
    }

    public static void openPublishXQ(Context context) {
        Intent intent = new Intent(context, XQPublishActivity.class);
        context.startActivity(intent);
    }

    /**
     * tag selects a main-screen tab under NAVI_TAG, as NotificationHelper does with tag_discovery;
     * openMain starts the same activity without the extra.
     */
    public static void openMainTab(Context context, String tag) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("NAVI_TAG", tag);
        context.startActivity(intent);
    }

    public static void openXQDetail(Context context, XQEntry xq) {
        Intent intent = new Intent(context, XQDetailActivity.class);
        intent.putExtra("xq", xq);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void openVLChat(Context context) {
        Intent intent = new Intent(context, VLChatActivity.class);
        context.startActivity(intent);
    }

    /**
     * NotificationHelper builds an identical peerid proxy for tapped chat notifications, adding
     * CLEAR_TOP and SINGLE_TOP.
     */
    public static void openIMChat(Context context, long peerId) {
        Intent intent = new Intent(context, WrapFragmentActivity.class);
        Bundle args = new Bundle();
        args.putLong("peerid", peerId);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(context, IMChatFragment.class), args));
        context.startActivity(intent);
    }

    public static void openSayHi(Context context) {
        Intent intent = new Intent(context, WrapFragmentActivity.class);
        intent.putExtra("wrap_fragment",
                new WrapFragmentActivity.WrapFragmentProxy(new ComponentName(context, SayHiSessionFragment.class)));
        context.startActivity(intent);
    }

    /**
     * Asks any app that handles ACTION_GET_CONTENT for an image, adding crop extras honoured only
     * by handlers that support them: a 4:3 aspect and a 640 by 480 output, consistent since
     * 640/480 = 4/3. With return-data false the cropped image is expected at outputUri rather than
     * as a bitmap in the result intent; the result comes back under request code 32769.
     */
    public static void pickAndCropImage(Activity activity, Uri outputUri) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        activity.startActivityForResult(intent, 32769);
    }

    public static void cropImage(Activity activity, Uri originImage, Uri outputUri) {
        // Crops an image the app already holds, with the same 4:3, 640 by 480 extras, but
        // return-data is true, so a handler that honours it also puts the bitmap in the result;
        // request code 32770 lets onActivityResult tell this flow from 32769.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originImage, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 3);
        intent.putExtra("outputX", 640);
        intent.putExtra("outputY", 480);
        intent.putExtra("scale", true);
        intent.putExtra("output", outputUri);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, 32770);
    }

    public static void openXQDetailWithComment(Context context, XQEntry xq, boolean sendComment) {
        Intent intent = new Intent(context, XQDetailActivity.class);
        intent.putExtra("xq", xq);
        // need_comment is added only when true, so a false call builds the same intent as
        // openXQDetail.
        if (sendComment) {
            intent.putExtra("need_comment", sendComment);
        }
        context.startActivity(intent);
    }
}
