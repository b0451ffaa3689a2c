/*
 * Drives the live view's screens the way a user would, under Robolectric and against the local
 * server TestLiveView.start brings up. The flows cover browsing a city's newest and hot photos,
 * search and paging, commenting and liking, posting from the album, and drafts kept when an upload
 * fails or the phone is offline. Following, rankings, campaigns, subjects and the banners are
 * covered as well, plus layout and touch cases of single views. Most tests open an activity with
 * setup().visible() and then poll with waitFor, because answers reach the views off the main
 * thread. Static helpers read the view tree: shown and cell for photo cells, rows and texts for
 * lists. MediaStoreImages serves the album picker's media store queries from a static list.
 */
package com.dradenix.mjliewview;

import static com.dradenix.novice.TestNovice.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.http.ugc.LikePictureRequest;
import com.dradenix.http.ugc.NewPictureRequest;
import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.http.ugc.bean.RankDetailResp;
import com.amap.api.location.AMapLocationClient;
import com.dradenix.notify.TestWeather;
import com.dradenix.mjliewview.activity.AttentionAndFansActivity;
import com.dradenix.mjliewview.activity.ChoiceLocalPicActivity;
import com.dradenix.mjliewview.activity.EmptyActivity;
import com.dradenix.mjliewview.activity.EventIntroduceActivity;
import com.dradenix.mjliewview.activity.HistorySubjectListActivity;
import com.dradenix.mjliewview.activity.NearMoreActivity;
import com.dradenix.mjliewview.activity.PersonalHomepageActivity;
import com.dradenix.mjliewview.adapter.FragmentListAdapter;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.fragment.AttentionFragment;
import com.dradenix.mjliewview.fragment.FansFragment;
import com.dradenix.mjliewview.fragment.liveview.CityLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.HotLiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.LiveViewFragment;
import com.dradenix.mjliewview.fragment.liveview.SearchCityLiveFragment;
import com.dradenix.mjliewview.receiver.NetWorkChangeReceiver;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.tool.ServerConfig;
import com.dradenix.mjliewview.activity.PhotoShareEditActivity;
import com.dradenix.mjliewview.activity.PhotoShareLabelActivity;
import com.dradenix.mjliewview.activity.PhotographerRankActivity;
import com.dradenix.mjliewview.activity.PictureActivity;
import com.dradenix.mjliewview.activity.PictureShowActivity;
import com.dradenix.mjliewview.activity.PraiseListActivity;
import com.dradenix.mjliewview.activity.SearchActivity;
import com.dradenix.mjliewview.activity.SearchCityLiveActivity;
import com.dradenix.mjliewview.activity.SubjectActivity;
import com.dradenix.mjliewview.view.FlowRemoteImageView;
import com.dradenix.mjappstore.AppStoreJobsTest;
import com.dradenix.localserver.LocalServer;
import com.dradenix.imageview.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

/** The live view's jobs as a user does them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    @Before
    public void start() throws Exception {
        // Starts the local server and the app state every test begins from.
        TestLiveView.start();
    }

    @After
    public void stop() {
        TestWeather.stopServer();
        // Posting tests fix the phone's location through this property; clearing it stops that
        // location from leaking into the next test.
        System.clearProperty(AMapLocationClient.PROPERTY);
    }

    /** The ids of the pictures a grid shows, in order. */
    static List<String> shown(View grid) {
        // The ids come out depth first in child order, so for a grid they follow its rows from the
        // top.
        List<String> ids = new ArrayList<>();
        collect(grid, ids);
        return ids;
    }

    private static void collect(View v, List<String> ids) {
        // Only cells that are shown count, so a cell on a hidden page or one made gone is skipped,
        // and the search does not descend into a FlowRemoteImageView.
        if (v instanceof FlowRemoteImageView && v.isShown()) {
            ids.add(((FlowRemoteImageView) v).getPictureID());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), ids);
            }
        }
    }

    @Test
    public void browseTheCitysNewestAndHotPhotos() throws Exception {
        NearMoreActivity near = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        ViewPager pager = near.findViewById(R.id.vp_main_liveview);
        // the city's newest first
        waitFor(() -> shown(pager.getChildAt(0)).size() == 3);
        assertEquals(Arrays.asList("1001", "1005", "1006"), shown(pager.getChildAt(0)));
        // the hot tab: the city's most praised first
        near.findViewById(R.id.rb_hot).performClick();
        waitFor(() -> pager.getCurrentItem() == 1 && shown(pager.getChildAt(1)).size() == 3);
        // The same three photos as the newest tab, reordered by praise: 1006 now comes before
        // 1005.
        assertEquals(Arrays.asList("1001", "1006", "1005"), shown(pager.getChildAt(1)));
    }

    /** The texts a list shows, one string per row. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only the rows the list has laid out are read, so rows scrolled out of view are absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            // A hidden TextView counts as empty, so a row's text holds only what the user can see.
            return v.isShown() ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder s = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup gives an empty string, because the
        // loop condition is false at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // A space goes between non-empty parts only; for example children "Ann", an empty text
            // and "5" give "Ann 5".
            s.append(s.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return s.toString();
    }

    @Test
    public void searchACityAndItsPhotosThenAUser() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        ViewPager pager = search.findViewById(R.id.vp_liveview_search);
        ((EditText) search.findViewById(R.id.et_liveview_search)).setText("shang");
        ListView cities = pager.getChildAt(0).findViewById(R.id.lv_livevie_search);
        // the city found (names in the app's language), its row opens its photos
        waitFor(() -> cities.getChildCount() == 1);
        // The adapter item behind the one row is the city found, and its id is the 102 that other
        // tests pass as Shanghai's CITY_ID.
        assertEquals(102, ((CitySearchResultData) cities.getAdapter().getItem(0)).id);
        View shanghai = cities.getChildAt(0);
        shanghai.performClick();
        // The click only records the intent; the activity it names is then built from that intent
        // by hand.
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchCityLiveActivity.class.getName(), open.getComponent().getClassName());
        SearchCityLiveActivity city = Robolectric.buildActivity(SearchCityLiveActivity.class, open).setup().visible().get();
        waitFor(() -> shown(city.getWindow().getDecorView()).size() == 3);
        // the city's photos, most praised first
        assertEquals(Arrays.asList("1003", "1002", "1008"), shown(city.getWindow().getDecorView()));

        // the user tab searches the same text first (no user is called "shang"), then the new one
        search.findViewById(R.id.rb_user).performClick();
        ListView users = pager.getChildAt(1).findViewById(R.id.lv_livevie_search);
        // The tips view showing means the user tab's search for "shang" has answered with no user.
        waitFor(() -> search.findViewById(R.id.ll_liveview_search_tips).isShown());
        ((EditText) search.findViewById(R.id.et_liveview_search)).setText("cloud");
        // Changing the text searches again on the user tab, and the first row then holds the
        // matching user.
        waitFor(() -> rows(users).get(0).contains("Cloud Watcher"));
    }

    @Test
    public void aCitysPhotosGivenAnotherCityShowTheOtherCitysAlone() throws Exception {
        // The intent names no component; buildActivity fills it in, and the two extras select the
        // city.
        Intent shanghai = new Intent().putExtra(SearchCityLiveActivity.CITY_NAME, "Shanghai").putExtra(SearchCityLiveActivity.CITY_ID, 102);
        SearchCityLiveActivity city = Robolectric.buildActivity(SearchCityLiveActivity.class, shanghai).setup().visible().get();
        waitFor(() -> shown(city.getWindow().getDecorView()).size() == 3);
        // Shanghai's three photos are its last page; the page is then given Beijing
        ((SearchCityLiveFragment) city.getSupportFragmentManager().getFragments().get(0)).setKeyword("101");
        // Waiting until Shanghai's 1003 is gone makes sure the page dropped the old city's photos
        // and did not add to them.
        waitFor(() -> !shown(city.getWindow().getDecorView()).contains("1003"));
        // The other city's three photos in praise order, with none of Shanghai's left.
        assertEquals(Arrays.asList("1001", "1006", "1005"), shown(city.getWindow().getDecorView()));
    }

    @Test
    public void aCitysNextPageThatFailedComesWithTheNextScrollToTheEnd() throws Exception {
        // forty photos more make Shanghai's first page (40) full, so the end of the grid asks for the next
        TestLiveView.logIn("Ann");
        OnePicture photo = new OnePicture();
        photo.path = "p1001.jpg";
        for (int i = 0; i < 40; i++) {
            // Each request posts one photo with the "102" that is Shanghai's id, as the logged-in
            // user; closing the response frees its connection.
            new NewPictureRequest(photo, 0, 0, 0, "3", 0, "102", -1).execute().close();
        }
        Intent shanghai = new Intent().putExtra(SearchCityLiveActivity.CITY_NAME, "Shanghai").putExtra(SearchCityLiveActivity.CITY_ID, 102);
        // a finger scrolls the grid, so the window is in touch mode (left out of it by an earlier test, the grid ran on by itself)
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        SearchCityLiveActivity city = Robolectric.buildActivity(SearchCityLiveActivity.class, shanghai).setup().visible().get();
        waitFor(() -> shown(city.getWindow().getDecorView()).size() > 0);
        GridView grid = city.findViewById(R.id.gv);
        ListAdapter cells = grid.getAdapter();
        // Adapter items that are null are not counted, so any extra cell without a picture, such
        // as a loading cell, is left out of the photo count.
        java.util.function.IntSupplier photos = () -> (int) java.util.stream.IntStream.range(0, cells.getCount()).filter(i -> cells.getItem(i) != null).count();
        // 40 is one full first page: the forty posted plus Shanghai's three make 43, more than a
        // page holds.
        assertEquals(40, photos.getAsInt());
        // the next page fails (a server error); the next scroll to the end, the server well again, brings it
        AtomicBoolean down = AppStoreJobsTest.serverDown("ugc.moji001.com/sns/json/liveview/timeline/city_hot");
        // Selecting the last cell scrolls to the end of the grid, which asks for the next page.
        grid.setSelection(cells.getCount() - 1);
        // The failed page shows up as the network exception toast.
        waitFor(() -> city.getString(R.string.network_exception).equals(ShadowToast.getTextOfLatestToast()));
        down.set(false);
        // Going back to the top first means the next selection of the last cell is a new scroll to
        // the end, not a repeat of the one already done.
        grid.setSelection(0);
        waitFor(() -> grid.getFirstVisiblePosition() == 0);
        grid.setSelection(cells.getCount() - 1);
        // The next page brings Shanghai's other 3 photos, so the count goes from 40 to 43.
        waitFor(() -> photos.getAsInt() == 43);
    }

    /** The grid cell of a picture. */
    static FlowRemoteImageView cell(View root, String pictureId) {
        // Gives null while no matching cell exists yet, which lets waitFor poll on it.
        return find(root, pictureId);
    }

    private static FlowRemoteImageView find(View v, String id) {
        // Unlike collect, hidden cells match too; the first match in depth-first order is
        // returned.
        if (v instanceof FlowRemoteImageView && id.equals(((FlowRemoteImageView) v).getPictureID())) {
            return (FlowRemoteImageView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            FlowRemoteImageView found = find(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks an item of the list dialog on top. */
    static void chooseInListDialog(int which) throws Exception {
        // The newest dialog is assumed to be the list dialog just opened by a click.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(com.dradenix.widget.R.id.mj_dialog_list);
        // The wait makes sure the row at that index has been laid out before it is clicked.
        waitFor(() -> list.getChildCount() > which);
        // The index is passed as both position and id, for list items whose id is their position.
        list.performItemClick(list.getChildAt(which), which, which);
    }

    @Test
    public void openAPhotoCommentLikeSeeTheLikersDeleteTheCommentAndReportThePhoto() throws Exception {
        TestLiveView.logIn("Ann");
        NearMoreActivity near = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        waitFor(() -> cell(near.getWindow().getDecorView(), "1001") != null);
        // The cell's click only records the intent for PictureActivity, which is then built from
        // that intent.
        cell(near.getWindow().getDecorView(), "1001").performClick();
        Intent open = shadowOf(near).getNextStartedActivity();
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, open).setup().visible().get();
        ListView comments = picture.findViewById(R.id.list_picCM);
        TextView author = picture.findViewById(R.id.tv_listName);
        waitFor(() -> author.isShown() && "Cloud Watcher".equals(author.getText().toString()));

        // comment, with a face from the emoticon panel
        picture.findViewById(R.id.ll_comment).performClick();
        EditText box = picture.findViewById(R.id.edit_comment);
        box.setText("Lovely sky ");
        // The caret goes to the end so the face is inserted after the typed text.
        box.setSelection(box.length());
        Thread.sleep(600);
        picture.findViewById(R.id.emoticonBtn).performClick();
        // The emoticon panel's root view is the grid of faces, and item 0 is the first face.
        GridView faces = (GridView) picture.emoticonFragment.getView();
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        Thread.sleep(600);
        picture.findViewById(R.id.sendBtn).performClick();
        // The face reaches the row as the text "[e1]" once the comment is back from the server;
        // the line below checks it is drawn as one ImageSpan.
        waitFor(() -> texts(comments).contains("Lovely sky [e1]"));
        int commentRow = 0;
        // Finds the new comment's row; the wait above guarantees some row contains it, so the loop
        // stops inside the list.
        while (!texts(comments.getChildAt(commentRow)).contains("Lovely sky")) {
            commentRow++;
        }
        TextView commentText = comments.getChildAt(commentRow).findViewById(R.id.tv_item_content);
        assertEquals(1, ((Spanned) commentText.getText()).getSpans(0, commentText.length(), ImageSpan.class).length);

        // like: the bar says liked, the likers' list holds the user
        Thread.sleep(600);
        picture.findViewById(R.id.ll_praise).performClick();
        TextView praise = picture.findViewById(R.id.tv_praise);
        // The praise bar's text switching to the liked string confirms the server took the like.
        waitFor(() -> praise.getText().toString().equals(picture.getString(R.string.liveview_one_pictrue_praised)));
        PraiseListActivity likers = Robolectric.buildActivity(PraiseListActivity.class,
                new Intent().putExtra("id", "1001").putExtra("where_from", "PictureActivity")).setup().visible().get();
        ListView likerList = likers.findViewById(R.id.praiseList);
        // Four likers: Ann and the three who liked photo 1001 before.
        waitFor(() -> likerList.getChildCount() == 4);
        // The new liker stands first, and the total under the list counts Ann.
        assertEquals("Ann", texts(likerList.getChildAt(0)));
        assertEquals("4 people like it", ((TextView) likers.findViewById(R.id.totalCount)).getText().toString());

        // delete the comment: hold it, choose Delete
        int row = 0;
        while (!texts(comments.getChildAt(row)).contains("Lovely sky")) {
            row++;
        }
        // The long-click listener is called directly with the row's view, position and item id.
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(row), row, comments.getItemIdAtPosition(row));
        // In the comment's menu, item 1 is Delete.
        chooseInListDialog(1);
        waitFor(() -> !texts(comments).contains("Lovely sky"));

        // report the photo: More, Report, the first reason
        Thread.sleep(600);
        picture.findViewById(R.id.iv_more).performClick();
        // In the photo's More menu, item 1 is Report; the positive button then confirms the first
        // reason.
        chooseInListDialog(1);
        ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.buttonDefaultPositive).performClick();
        waitFor(() -> picture.getString(R.string.sns_report_pictrue_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A photo on the phone: a small PNG as the album or the camera leaves it. */
    static String photoOnThePhone(String name) throws Exception {
        // Written to the app's external files directory, where the app can read it by path.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // A 40 by 30 RGB image; postFromTheAlbum passes the same 40 and 30 as the picture's size.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", photo);
        return photo.getAbsolutePath();
    }

    /** The phone's media store as the album picker reads it: its images by the columns asked for; a column it has not fails the query, as on a phone. */
    public static class MediaStoreImages extends ContentProvider {
        /** Each image: its id and its file's path, newest first. */
        static final List<Object[]> images = new ArrayList<>();
        private static final List<String> IMAGE_COLUMNS = Arrays.asList(MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.BUCKET_ID);
        private static final List<String> THUMBNAIL_COLUMNS = Arrays.asList(MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A thumbnail query gives an empty cursor with the requested columns, so only the
            // images table holds rows.
            boolean thumbnails = uri.equals(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI);
            // The projection has to be non-null, and any column outside the table's list fails the
            // query with IllegalArgumentException.
            for (String column : projection) {
                if (!(thumbnails ? THUMBNAIL_COLUMNS : IMAGE_COLUMNS).contains(column)) {
                    throw new IllegalArgumentException("Invalid column " + column);
                }
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] image : thumbnails ? new ArrayList<Object[]>() : images) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only _ID and DATA carry the image's own values; TITLE and MIME_TYPE are
                    // null, and every other column, dates and orientation included, is 0.
                    row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? image[0]
                            : MediaStore.Images.Media.DATA.equals(projection[i]) ? image[1]
                            : MediaStore.Images.Media.TITLE.equals(projection[i]) || MediaStore.Images.Media.MIME_TYPE.equals(projection[i]) ? null : 0;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up: the rows live in the static images list.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Read-only: insert, delete and update change nothing and report nothing done.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A photo the camera took: a JPEG with the date it was taken in its EXIF. */
    static String cameraPhoto(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        // A JPEG this time, because the EXIF date below is written into a JPEG file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 07:30:00");
        // saveAttributes rewrites the file on disk with the new tag.
        exif.saveAttributes();
        return photo.getAbsolutePath();
    }

    /** The photos the album picker lists once it has read the media store. */
    static int pickerPhotos(Object[]... images) throws Exception {
        // The list is static and shared between tests, so it is cleared before this call's images
        // go in.
        MediaStoreImages.images.clear();
        MediaStoreImages.images.addAll(Arrays.asList(images));
        // Registers the provider under the media store's authority, so the picker's queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        ChoiceLocalPicActivity picker = Robolectric.buildActivity(ChoiceLocalPicActivity.class).setup().visible().get();
        TextView state = picker.findViewById(R.id.loading_info);
        // The loading text turning to the finished string means the picker has read the store.
        waitFor(() -> picker.getString(R.string.loading_finish).equals(state.getText().toString()));
        return ((GridView) picker.findViewById(R.id.choice_photo)).getAdapter().getCount();
    }

    @Test
    public void theAlbumPickerListsThePhotosOfTheMediaStore() throws Exception {
        // One image whose file exists gives one photo in the picker.
        assertEquals(1, pickerPhotos(new Object[]{1L, cameraPhoto("dawn.jpg")}));
    }

    @Test
    public void theAlbumPickerSkipsAPhotoWhoseFileIsGoneAndListsTheOthers() throws Exception {
        // This path is never written, so the newest image, id 2, has no file and only id 1 is
        // listed.
        String gone = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "deleted.jpg").getAbsolutePath();
        assertEquals(1, pickerPhotos(new Object[]{2L, gone}, new Object[]{1L, cameraPhoto("dawn.jpg")}));
    }

    @Test
    public void postAPhotoFromTheAlbumWithLabelTextAndPlaceThenSeeItInTheList() throws Exception {
        // Fixes the place the location client reports, so the edit screen's address shows
        // Wangfujing.
        System.setProperty(AMapLocationClient.PROPERTY, "39.93,116.41,Beijing,Beijing,Dongcheng,Wangfujing Street");
        String ann = TestLiveView.logIn("Ann");
        NearMoreActivity near = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        near.findViewById(R.id.iv_take_photo).performClick();
        // The dialog's local-photo button starts EmptyActivity, which opens the album picker in
        // its turn.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_local_photo).performClick();
        Intent album = shadowOf(near).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), album.getComponent().getClassName());

        // the album hands back the picked photo
        EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, album).setup().get();
        Intent pick = shadowOf(empty).getNextStartedActivity();
        assertEquals(ChoiceLocalPicActivity.class.getName(), pick.getComponent().getClassName());
        // Hands EmptyActivity the result the picker would give, a path to a real PNG;
        // EmptyActivity then starts the label screen.
        shadowOf(empty).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("image_path", photoOnThePhone("sky.png")));

        // labels: weather is ticked, add plant
        PhotoShareLabelActivity label = Robolectric.buildActivity(PhotoShareLabelActivity.class, shadowOf(empty).getNextStartedActivity()).setup().visible().get();
        ((CheckBox) label.findViewById(R.id.cb_plant)).setChecked(true);
        // The wait passes before the next tap on the label screen.
        Thread.sleep(1100);
        label.findViewById(R.id.btn_next).performClick();

        // text and place (the phone's location), then post
        PhotoShareEditActivity edit = Robolectric.buildActivity(PhotoShareEditActivity.class, shadowOf(label).getNextStartedActivity()).setup().visible().get();
        TextView address = edit.findViewById(R.id.tv_address);
        waitFor(() -> address.getText().toString().contains("Wangfujing"));
        ((EditText) edit.findViewById(R.id.et_edit_text)).setText("First light");
        Thread.sleep(600);
        edit.findViewById(R.id.btn_next).performClick();
        // Posting closes the edit screen and starts the city's page, read from the recorded intent
        // below.
        assertTrue(edit.isFinishing());

        // back on the city's page (a copy of the post, as Android parcels an intent) the post stands first while it uploads;
        // once up, it opens the posted photo
        Parcel parcel = Parcel.obtain();
        // Writing the intent to a Parcel and reading it back gives the new screen a copy of its
        // extras, as delivery between activities does.
        shadowOf(edit).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NearMoreActivity after = Robolectric.buildActivity(NearMoreActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().visible().get();
        // The shadow application records every broadcast sent, so the upload's success broadcast
        // can be waited for.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "upload_pic_success".equals(i.getAction())));
        waitFor(() -> shown(after.getWindow().getDecorView()).size() >= 4);
        Thread.sleep(600);
        cell(after.getWindow().getDecorView(), shown(after.getWindow().getDecorView()).get(0)).performClick();
        Intent detail = shadowOf(after).getNextStartedActivity();
        // The first cell opens the posted photo, and its PIC_ID is the id the server gave the
        // post.
        String posted = detail.getStringExtra(PictureActivity.PIC_ID);
        // a pull to refresh brings the server's copy of the post: the post is listed once
        Fragment newest = after.getSupportFragmentManager().getFragments().get(0);
        // loadData(true) is reached by reflection as a pull to refresh would call it; renaming or
        // changing that method breaks this test only when it runs.
        Method refresh = LiveViewFragment.class.getDeclaredMethod("loadData", boolean.class);
        refresh.setAccessible(true);
        refresh.invoke(newest, true);
        waitFor(() -> shown(after.getWindow().getDecorView()).get(0).equals(posted));
        // After the refresh the post is listed exactly once, ahead of the city's three photos.
        assertEquals(Arrays.asList(posted, "1001", "1005", "1006"), shown(after.getWindow().getDecorView()));
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, detail).setup().visible().get();
        waitFor(() -> "First light".equals(((TextView) picture.findViewById(R.id.tv_pic_autherCM)).getText().toString()));
        assertEquals("Ann", ((TextView) picture.findViewById(R.id.tv_listName)).getText().toString());
        assertTrue(((TextView) picture.findViewById(R.id.address)).getText().toString().contains("Wangfujing"));
        // the city's newest photos now start with it
        NearMoreActivity again = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        waitFor(() -> shown(again.getWindow().getDecorView()).size() == 4);
        // A fresh screen reads from the server alone, and the post still comes first.
        assertEquals(Arrays.asList(posted, "1001", "1005", "1006"), shown(again.getWindow().getDecorView()));
    }

    /** The edit screen as the label screen opens it for a photo of the album. */
    static Intent postFromTheAlbum(String path, String labels) {
        // The extras match what the label screen sends for an album photo; the 40 and 30 agree
        // with photoOnThePhone's image.
        return new Intent(RuntimeEnvironment.getApplication(), PhotoShareEditActivity.class).putExtra("get_pic_type", "photo_album")
                .putExtra("image_path", path).putExtra("label_array", labels).putExtra("pic_width", 40).putExtra("pic_height", 30);
    }

    @Test
    public void aPostWhoseUploadFailsIsKeptAsADraftAndSentFromTheDraftBox() throws Exception {
        System.setProperty(AMapLocationClient.PROPERTY, "39.93,116.41,Beijing,Beijing,Dongcheng,Wangfujing Street");
        TestLiveView.logIn("Ann");
        // The server address is saved so it can be put back once the failure has been provoked.
        String server = System.getProperty(ServerConfig.PROPERTY);
        PhotoShareEditActivity edit = Robolectric.buildActivity(PhotoShareEditActivity.class, postFromTheAlbum(photoOnThePhone("rain.png"), "3")).setup().visible().get();
        waitFor(() -> ((TextView) edit.findViewById(R.id.tv_address)).getText().toString().contains("Wangfujing"));
        ((EditText) edit.findViewById(R.id.et_edit_text)).setText("Kept for later");
        // the upload host cannot be reached
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:9");
        Thread.sleep(600);
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "upload_pic_failed".equals(i.getAction())));
        List<DraftMsg> drafts = DraftDao.getInstance(RuntimeEnvironment.getApplication()).getAllDrafts();
        assertEquals(1, drafts.size());
        // A draft from a failed upload has save type "0", unlike the "3" of a draft made offline
        // in a test below.
        assertEquals("0", drafts.get(0).getSaveType());
        assertEquals("Kept for later", drafts.get(0).getContent());
        // Restores the server before sending from the draft box, or that send would fail too.
        System.setProperty(ServerConfig.PROPERTY, server);

        // the user's page shows the draft as failed; Send posts it
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class).setup().visible().get();
        GridView draftBox = page.findViewById(R.id.draft_lv);
        waitFor(() -> draftBox.getChildCount() == 1);
        // The row's own text is the assertion message, so a failure shows what the row said.
        assertTrue(texts(draftBox.getChildAt(0)), texts(draftBox.getChildAt(0)).contains(page.getString(R.string.send_topic_fail)));
        Thread.sleep(600);
        // The draft row's publish button sends the kept post again.
        draftBox.getChildAt(0).findViewById(R.id.tv_publish).performClick();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "upload_pic_success".equals(i.getAction())));
        // The draft is removed once the upload succeeds.
        assertTrue(DraftDao.getInstance(RuntimeEnvironment.getApplication()).getAllDrafts().isEmpty());
        NearMoreActivity near = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        waitFor(() -> shown(near.getWindow().getDecorView()).size() == 4);
        // The newest cell is the post sent from the draft box.
        Intent open = new Intent().putExtra(PictureActivity.PIC_ID, shown(near.getWindow().getDecorView()).get(0));
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class, open).setup().visible().get();
        waitFor(() -> "Kept for later".equals(((TextView) picture.findViewById(R.id.tv_pic_autherCM)).getText().toString()));
    }

    @Test
    public void followAUserThenSeeTheFollowedAndTheFans() throws Exception {
        String ann = TestLiveView.logIn("Ann");
        // These extras open another user's page, not Ann's own.
        Intent other = new Intent().putExtra("other_person", true).putExtra("sns_id", "60000001").putExtra("user_name", "Cloud Watcher");
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, other).setup().visible().get();
        TextView button = page.findViewById(R.id.tv_attention_btn);
        // The button reading follow shows that Ann does not follow the user yet.
        waitFor(() -> page.getString(R.string.follow).equals(button.getText().toString()));
        Thread.sleep(600);
        page.findViewById(R.id.personal_attention_operate).performClick();

        // whom Ann follows
        AttentionAndFansActivity mine = Robolectric.buildActivity(AttentionAndFansActivity.class,
                new Intent().putExtra("sns_id", ann).putExtra("userName", "Ann")).setup().visible().get();
        ViewPager pages = mine.findViewById(R.id.vp_attention_fans);
        // Page 0 holds the users Ann follows; the fragment is found by its type, because the
        // fragment list has no fixed order.
        waitFor(() -> pages.getCurrentItem() == 0 && rows(mine.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AttentionFragment).findFirst().get().getView().findViewById(R.id.listview)).stream().anyMatch(r -> r.contains("Cloud Watcher")));

        // Cloud Watcher's fans
        AttentionAndFansActivity theirs = Robolectric.buildActivity(AttentionAndFansActivity.class,
                new Intent().putExtra("sns_id", "60000001").putExtra("userName", "Cloud Watcher").putExtra("type", 1)).setup().visible().get();
        ViewPager theirPages = theirs.findViewById(R.id.vp_attention_fans);
        waitFor(() -> theirPages.getCurrentItem() == 1 && rows(theirs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FansFragment).findFirst().get().getView().findViewById(R.id.listview)).stream().anyMatch(r -> r.contains("Ann")));
    }

    @Test
    public void switchingToHotPhotosAndBackBeforeTheHotPageArrivesKeepsOneLoadingRowAndLoadsTheFirstModeAgain() throws Exception {
        // three likes make Cloud Watcher's photo 1001 a hot photo, so the page offers the switch
        for (String nick : new String[]{"Ann", "Bo", "Cy"}) {
            TestLiveView.logIn(nick);
            // Each of the three users likes photo 1001, which turns it into a hot photo.
            new LikePictureRequest("1001", "1").execute().close();
        }
        Intent other = new Intent().putExtra("other_person", true).putExtra("sns_id", "60000001").putExtra("user_name", "Cloud Watcher");
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, other).setup().visible().get();
        waitFor(() -> page.findViewById(R.id.rl_liveview_all_hot) != null
                && page.findViewById(R.id.rl_liveview_all_hot).getVisibility() == View.VISIBLE);
        ListView photos = page.findViewById(R.id.personal_photo_list);
        View hotOrAll = page.findViewById(R.id.ll_liveview_all_hot_btn);
        // Records the latest request to the user timeline path, so its position parameter can be
        // read.
        AtomicReference<LocalServer.Req> asked = AppStoreJobsTest.lastRequest("ugc.moji001.com/sns/json/liveview/timeline/user");
        Thread.sleep(600);
        // The first click switches to hot photos and the second switches back, both before the hot
        // page has come.
        hotOrAll.performClick();
        Thread.sleep(600);
        hotOrAll.performClick();
        // the loading row and the date row
        assertEquals(2, photos.getFooterViewsCount());
        // the page of the mode left is let go when it comes, and the first mode's photos are asked for again
        waitFor(() -> asked.get() != null && "0".equals(asked.get().param("position")));
    }

    @Test
    public void theFollowButtonShowsTheStateAfterFollowAndUnfollow() throws Exception {
        TestLiveView.logIn("Ann");
        Intent other = new Intent().putExtra("other_person", true).putExtra("sns_id", "60000001").putExtra("user_name", "Cloud Watcher");
        PersonalHomepageActivity page = Robolectric.buildActivity(PersonalHomepageActivity.class, other).setup().visible().get();
        TextView button = page.findViewById(R.id.tv_attention_btn);
        waitFor(() -> page.getString(R.string.follow).equals(button.getText().toString()));
        Thread.sleep(600);
        page.findViewById(R.id.personal_attention_operate).performClick();
        // After following, the button offers cancel; after unfollowing it offers follow again.
        waitFor(() -> page.getString(R.string.cancel).equals(button.getText().toString()));
        Thread.sleep(600);
        page.findViewById(R.id.personal_attention_operate).performClick();
        waitFor(() -> page.getString(R.string.follow).equals(button.getText().toString()));
    }

    @Test
    public void savingABigPictureOpenedFromATopicCommentSaysItIsNotReady() throws Exception {
        // a topic's comment image opens the big picture without its path
        PictureShowActivity show = Robolectric.buildActivity(PictureShowActivity.class, new Intent().putExtra("picUrl", "x.jpg")).setup().visible().get();
        Thread.sleep(600);
        // The save button then gives the not-complete toast at once, with no wait.
        show.findViewById(R.id.btn).performClick();
        assertEquals(show.getString(R.string.sns_picture_info_uncomplete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePhotographerRanking() throws Exception {
        Intent rank = new Intent().putExtra(PhotographerRankActivity.RANKID, 1).putExtra(PhotographerRankActivity.RANKNAME, "Most praised");
        PhotographerRankActivity ranking = Robolectric.buildActivity(PhotographerRankActivity.class, rank).setup().visible().get();
        // the first three stand in the header (names cut as the header cuts them), the others in the list
        TextView first = ranking.findViewById(R.id.hot_list_item_nick1);
        // The header shows the first 12 characters of the 13 in "Cloud Watcher".
        waitFor(() -> "Cloud Watche".equals(first.getText().toString()));
        assertEquals("5", ((TextView) ranking.findViewById(R.id.hot_list_item_praisenum1)).getText().toString());
        assertEquals("Su", ((TextView) ranking.findViewById(R.id.hot_list_item_nick2)).getText().toString());
        assertEquals("Ra", ((TextView) ranking.findViewById(R.id.hot_list_item_nick3)).getText().toString());
        ListAdapter rest = ((ListView) ranking.findViewById(R.id.photographer_listview)).getAdapter();
        List<String> others = new ArrayList<>();
        for (int i = 0; i < rest.getCount(); i++) {
            // Only PhotoGrapher items are counted, so any other kind of item the list holds is
            // skipped.
            if (rest.getItem(i) instanceof RankDetailResp.PhotoGrapher) {
                others.add(((RankDetailResp.PhotoGrapher) rest.getItem(i)).rank + " " + ((RankDetailResp.PhotoGrapher) rest.getItem(i)).nick_name);
            }
        }
        // The list starts at rank 4, after the three in the header.
        assertEquals(Arrays.asList("4 Snow Owl", "5 Fog Painter"), others);
    }

    @Test
    @Config(qualifiers = "h1600dp") // the header takes its height above the photos: a screen that shows the rows read here
    public void aCampaignsHottestAndNewestPhotos() throws Exception {
        EventIntroduceActivity campaign = Robolectric.buildActivity(EventIntroduceActivity.class,
                new Intent().putExtra(EventIntroduceActivity.ACTIVITY_ID, "5001")).setup().visible().get();
        ViewPager pager = campaign.findViewById(R.id.vp_main_liveview);
        // The header view may not exist yet, so the null check comes before the read.
        waitFor(() -> campaign.findViewById(R.id.people_num) != null
                && ((TextView) campaign.findViewById(R.id.people_num)).getText().toString().contains("3 people joined"));
        assertTrue(texts(campaign.findViewById(R.id.activity_bar)), texts(campaign.findViewById(R.id.activity_bar)).contains("Show the weather where you are"));
        waitFor(() -> shown(pager.getChildAt(0)).size() == 3);
        // The newest tab shows this campaign's photos 1003, 1002 and 1005.
        assertEquals(Arrays.asList("1003", "1002", "1005"), shown(pager.getChildAt(0)));
        campaign.findViewById(R.id.rb_hot).performClick();
        waitFor(() -> pager.getCurrentItem() == 1 && shown(pager.getChildAt(1)).size() == 3);
        // The hot tab shows the same photos in praise order.
        assertEquals(Arrays.asList("1002", "1003", "1005"), shown(pager.getChildAt(1)));
    }

    @Test
    public void aSubjectItsPhotosAndItsPraise() throws Exception {
        TestLiveView.logIn("Ann");
        SubjectActivity subject = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("SubjectId", "7001")).setup().visible().get();
        TextView title = subject.findViewById(R.id.tv_des_title);
        waitFor(() -> "Skies of spring".equals(title.getText().toString()));
        // The subject's content area has three children.
        assertEquals(3, ((ViewGroup) subject.findViewById(R.id.ll_content)).getChildCount());
        assertEquals("0", ((TextView) subject.findViewById(R.id.tv_praise_count)).getText().toString());
        Thread.sleep(600);
        subject.findViewById(R.id.tv_praise_subject).performClick();
        // One praise by Ann raises the count from 0 to 1.
        waitFor(() -> "1".equals(((TextView) subject.findViewById(R.id.tv_praise_count)).getText().toString()));
        // the past subjects
        Thread.sleep(600);
        subject.findViewById(R.id.iv_go_search).performClick();
        HistorySubjectListActivity history = Robolectric.buildActivity(HistorySubjectListActivity.class, shadowOf(subject).getNextStartedActivity()).setup().visible().get();
        ListView subjects = history.findViewById(R.id.listview);
        // Both the current subject and an earlier one are listed among the past subjects.
        waitFor(() -> rows(subjects).stream().filter(r -> r.contains("Skies of spring") || r.contains("Rainy days")).count() == 2);
        // and the praise stays with the subject
        SubjectActivity again = Robolectric.buildActivity(SubjectActivity.class, new Intent().putExtra("SubjectId", "7001")).setup().visible().get();
        // A new screen for the same subject reads the count from the server, so it shows the
        // praise as kept.
        waitFor(() -> "1".equals(((TextView) again.findViewById(R.id.tv_praise_count)).getText().toString()));
    }

    static void network(boolean wifiUp) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes Wi-Fi the active network, connected or disconnected as asked; the true marks the
        // network as available either way.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(wifiUp ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifiUp ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void aPostMadeOfflineWaitsAsADraftAndGoesOutWhenWifiComesBack() throws Exception {
        System.setProperty(AMapLocationClient.PROPERTY, "39.93,116.41,Beijing,Beijing,Dongcheng,Wangfujing Street");
        TestLiveView.logIn("Ann");
        PhotoShareEditActivity edit = Robolectric.buildActivity(PhotoShareEditActivity.class, postFromTheAlbum(photoOnThePhone("snow.png"), "3")).setup().visible().get();
        waitFor(() -> ((TextView) edit.findViewById(R.id.tv_address)).getText().toString().contains("Wangfujing"));
        ((EditText) edit.findViewById(R.id.et_edit_text)).setText("Sent when back online");
        network(false);
        Thread.sleep(600);
        edit.findViewById(R.id.btn_next).performClick();
        // The draft is read right after the tap without waiting, so it is saved while the post is
        // handled.
        List<DraftMsg> drafts = DraftDao.getInstance(RuntimeEnvironment.getApplication()).getAllDrafts();
        assertEquals(1, drafts.size());
        // Save type "3" marks the draft made while offline.
        assertEquals("3", drafts.get(0).getSaveType());

        // Wi-Fi again: the system hands the network change to the app's receiver, which sends the waiting
        // draft (handed to it alone: Picasso 2.5's own receiver resizes its pool in a way Java 17 refuses)
        network(true);
        new NetWorkChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "upload_pic_success".equals(i.getAction())));
        // The draft box is empty once the draft has gone out.
        assertTrue(DraftDao.getInstance(RuntimeEnvironment.getApplication()).getAllDrafts().isEmpty());
        NearMoreActivity near = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        waitFor(() -> shown(near.getWindow().getDecorView()).size() == 4);
        // The newest photo on the city's page is the draft just sent, and its text is checked
        // below.
        PictureActivity picture = Robolectric.buildActivity(PictureActivity.class,
                new Intent().putExtra(PictureActivity.PIC_ID, shown(near.getWindow().getDecorView()).get(0))).setup().visible().get();
        waitFor(() -> "Sent when back online".equals(((TextView) picture.findViewById(R.id.tv_pic_autherCM)).getText().toString()));
    }

    @Test
    @Config(qualifiers = "h1600dp") // the header takes its height above the photos: a screen that shows the rows read here
    public void theLiveTabsCityAndHotPages() throws Exception {
        // hosted as the app's live tab hosts them: a pager of the two pages
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        ViewPager pager = new ViewPager(tab);
        // FragmentPagerAdapter adds its fragments to the container by id, so the pager needs an id
        // before the adapter is set.
        pager.setId(R.id.vp_main_liveview);
        tab.setContentView(pager);
        ArrayList<Fragment> pages = new ArrayList<>(Arrays.asList(new CityLiveViewFragment(), new HotLiveViewFragment()));
        pager.setAdapter(new FragmentListAdapter(tab.getSupportFragmentManager(), pages));

        // the city page: the campaign and subject banners, the city's newest now, then the world's newest
        waitFor(() -> pages.get(0).getView() != null && shown(pages.get(0).getView().findViewById(R.id.no_scroll_gridView)).size() == 3);
        assertEquals(Arrays.asList("1001", "1005", "1006"), shown(pages.get(0).getView().findViewById(R.id.no_scroll_gridView)));
        // More than one banner means the campaign and subject banners have both arrived.
        waitFor(() -> ((ViewPager) pages.get(0).getView().findViewById(R.id.banner_viewpager)).getAdapter().getCount() > 1);
        // the world's newest come after the city's newest (their request follows that answer)
        waitFor(() -> shown(pages.get(0).getView().findViewById(R.id.gv)).size() >= 6);
        List<String> world = shown(pages.get(0).getView().findViewById(R.id.gv));
        // The first six cells are the city's three newest and then the world's first three, so
        // 1001 appears twice.
        assertEquals(Arrays.asList("1001", "1005", "1006", "1001", "1002", "1003"), world.subList(0, 6));

        // the hot page: the rankings, then the most praised
        pager.setCurrentItem(1);
        waitFor(() -> pages.get(1).getView() != null && "Newcomers".equals(((TextView) pages.get(1).getView().findViewById(R.id.btn_new_person)).getText().toString()));
        // The local ranking stays hidden.
        assertEquals(View.GONE, pages.get(1).getView().findViewById(R.id.ll_hot_liveview_ranking_local).getVisibility());
        waitFor(() -> shown(pages.get(1).getView().findViewById(R.id.gv)).size() >= 2);
        // The hot page's grid starts with 1003 and then 1001.
        assertEquals(Arrays.asList("1003", "1001"), shown(pages.get(1).getView().findViewById(R.id.gv)).subList(0, 2));
    }

    @Test
    public void theHotPagesBannersTurnByThemselves() throws Exception {
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        ViewPager pager = new ViewPager(tab);
        pager.setId(R.id.vp_main_liveview);
        tab.setContentView(pager);
        HotLiveViewFragment hot = new HotLiveViewFragment();
        // The hot page is the only page here, so the pager shows it at once.
        pager.setAdapter(new FragmentListAdapter(tab.getSupportFragmentManager(), new ArrayList<>(Arrays.<Fragment>asList(hot))));
        // the server's two banners, then one auto-scroll interval (a timer thread, 5000 ms)
        waitFor(() -> hot.getView() != null && ((ViewPager) hot.getView().findViewById(R.id.banner_viewpager)).getAdapter().getCount() > 1);
        ViewPager banners = hot.getView().findViewById(R.id.banner_viewpager);
        // The page shown before the interval passes.
        int first = banners.getCurrentItem();
        Thread.sleep(5000);
        // A later page shows that the timer turned the banners without any touch.
        waitFor(() -> banners.getCurrentItem() > first);
    }

    @Test
    public void aHotPhotoWithNoRoomForOneLetterOfItsPlaceBesideItsPraiseIsStillLaidOut() throws Exception {
        assertTrue("the place's lines never end", laidOutNarrow(true));
    }

    @Test
    public void aPhotoWithNoRoomForOneLetterOfItsPlaceIsStillLaidOut() throws Exception {
        assertTrue("the place's lines never end", laidOutNarrow(false));
    }

    /** Lays out a photo of the grid narrower than its praise and margins (on a thread of its own); false if that never ends. */
    private static boolean laidOutNarrow(boolean hot) throws InterruptedException {
        FlowRemoteImageView photo = new FlowRemoteImageView(RuntimeEnvironment.getApplication());
        // Selects the hot photo's layout, which is laid out with its praise beside the place.
        photo.setFromHot(hot);
        photo.setLocation("Beijing");
        // Only 8 pixels wide, narrower than the praise and margins; the layout runs on its own
        // thread so a layout that never ends cannot block the test.
        Thread layout = new Thread(() -> photo.layout(0, 0, 8, 100));
        // As a daemon, a thread stuck in layout does not keep the JVM from exiting.
        layout.setDaemon(true);
        layout.start();
        // Waits at most 5 seconds; a thread still alive after that counts as a layout that never
        // ends.
        layout.join(5000);
        return !layout.isAlive();
    }

    @Test
    public void liftingTheFirstFingerAfterAPinchLeavesThePictureWhereItIs() {
        // the big picture's view, as PictureShowActivity makes it
        TouchImageView view = new TouchImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888));
        // The view has the bitmap's size, so the picture starts unscaled.
        view.layout(0, 0, 1000, 1000);
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 500));
        // The shifted 1 marks pointer index 1 as the finger going down; the fingers start 400
        // pixels apart.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 300, 500, 700, 500));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 260, 500, 740, 500));
        // The spread grows from 400 to 480 and then to 800, a pinch that zooms in.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 500, 900, 500));
        // With no index shifted in, pointer index 0 goes up: the first finger lifts.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 100, 500, 900, 500));
        float[] zoomed = new float[9];
        view.getImageMatrix().getValues(zoomed);
        // the second finger stays where it is
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 900, 500));
        float[] after = new float[9];
        view.getImageMatrix().getValues(after);
        // zoomed[0] is the matrix's x scale, so the pinch must have zoomed past 1.5.
        assertTrue("not zoomed", zoomed[0] > 1.5f);
        // The matrix must not change after the first finger lifts, within 0.01.
        assertArrayEquals(zoomed, after, 0.01f);
    }

    /**
     * JUnit makes a new instance for each test, so each test's events start from 0.
     */
    private long eventTime;

    /** One touch event of the fingers at the given x, y pairs; a single finger is the second one. */
    private MotionEvent touch(int action, float... xy) {
        // Each finger takes two numbers, x then y, so n is the finger count.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // ACTION_DOWN gives id 0; otherwise ids run i + 2 - n, so two fingers get 0 and 1 and
            // a single finger gets 1.
            properties[i].id = action == MotionEvent.ACTION_DOWN ? 0 : i + 2 - n;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Each event comes 20 ms after the one before, so gestures see time pass.
        eventTime += 20;
        // The down time is 0 for every event, and the remaining arguments are meta state, button
        // state, precisions of 1, device, edge flags, source and flags.
        return MotionEvent.obtain(0, eventTime, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
