/*
 * Exercises publishing from the home screen. The composer is opened, and photos are added from the
 * album and the camera by answering their intents with receiveResult. One photo is previewed and
 * removed, the trumpet cost is confirmed, and the home list and the user's trumpets are checked
 * afterwards. Other tests cover a camera photo after the composer is recreated, and a failed
 * publish that is listed again after a restart and can be deleted from its row.
 */
package com.zalredex.dscun.ui.feeds;

import static com.zalredex.dscun.ui.feeds.FeedsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalredex.dscun.AppHost;
import com.zalredex.dscun.R;
import com.zalredex.dscun.bean.User;
import com.zalredex.dscun.bean.feeds.FakeFeeds;
import com.zalredex.dscun.bean.feeds.Feeds;
import com.zalredex.dscun.bean.feeds.RealFeeds;
import com.zalredex.dscun.service.ServiceHarness;
import com.zalredex.dscun.ui.HomeActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Publishing a feed (PublishActivity, PublishImageViewActivity) from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest {

    /**
     * Runs after every test so that screens from one test never reach the next.
     */
    @After
    public void closeScreens() {
        close();
    }

    /**
     * The home screen's next button opens the composer, and next(home) returns the activity it
     * started.
     */
    private static PublishActivity open(HomeActivity home) throws Exception {
        click(home.getWindow().getDecorView(), R.id.next);
        return (PublishActivity) next(home);
    }

    /** Taps the grid's add cell and picks camera or album in the photo selector; the intent it starts. */
    private static Intent addPhoto(PublishActivity publish, GridView grid, int choice) throws Exception {
        // The add cell is taken to be the last item. For example, with one photo in the grid the
        // count is 2 and add is 1.
        int add = grid.getCount() - 1;
        // getChildAt(add) is null until every adapter item has a child view.
        until(() -> grid.getChildCount() == grid.getCount());
        grid.performItemClick(grid.getChildAt(add), add, add);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The selector starts the camera or the album for a result. Its intent is returned so the
        // caller can answer it through receiveResult.
        return shadowOf(publish).getNextStartedActivityForResult().intent;
    }

    private static Feeds first(ListView list) {
        // Returns null on an empty list, so the until conditions can be polled before any feed has
        // loaded.
        return list.getCount() == 0 ? null : (Feeds) list.getItemAtPosition(0);
    }

    @Test
    public void publishTextAndPhotos() throws Exception {
        signIn("发布者", "male");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host's SD card
        mediaProvider(null, 0);
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        PublishActivity publish = open(home);
        GridView grid = (GridView) publish.findViewById(R.id.image);

        // gallery and camera hand photos back
        Intent album = addPhoto(publish, grid, R.id.select_album);
        // The album's answer carries the picked image's URI as its data.
        shadowOf(publish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(ServiceHarness.image(80, 60)));
        Intent camera = addPhoto(publish, grid, R.id.take_photo);
        // The camera intent names, in EXTRA_OUTPUT, the file it expects. The test writes a 60x80
        // image there itself and then answers with no data.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(Paths.get(ServiceHarness.image(60, 80).getPath()), Paths.get(shot.getPath()), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        // Two photos plus the add cell make 3.
        assertEquals(3, grid.getCount());
        PublishActivity composer = publish;
        GridView photos = grid;
        ((TextView) composer.findViewById(R.id.text)).setText("新的一天");

        // preview the first photo and remove it
        until(() -> photos.getChildCount() == 3);
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent previewIntent = shadowOf(composer).peekNextStartedActivityForResult().intent;
        Activity preview = next(composer);
        // "1/2" means the first of two photos is shown.
        assertEquals("1/2", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // Next on the preview, once confirmed, removes the shown album photo. Afterwards the grid
        // holds the camera shot first, plus the add cell.
        click(preview.getWindow().getDecorView(), R.id.next);
        confirm();
        click(preview.getWindow().getDecorView(), R.id.back);
        // previewIntent was peeked, not consumed, before next() took the preview. That lets the
        // preview's result be handed back against the right request.
        shadowOf(composer).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertEquals(2, photos.getCount());
        assertEquals(shot, photos.getItemAtPosition(0));

        click(composer.getWindow().getDecorView(), R.id.next);
        // The dialog states the trumpets held (3) before publishing. After the publish succeeds,
        // the count is expected to drop to 2.
        assertTrue(dialogText().startsWith("当前有3个喇叭"));
        confirm();
        // Waits for a RealFeeds row carrying the composed text at the top of the home list.
        until(() -> first(list) instanceof RealFeeds && "新的一天".equals(first(list).getText()));
        assertTrue(composer.isFinishing());
        toast("喇叭-1，发布成功");
        until(() -> User.getInstance().getTrumpet() == 2);
        // Only the camera shot is left after the preview removal, so the published feed has 1
        // image.
        assertEquals(1, ((RealFeeds) first(list)).getImage().size());

        // publishing again too soon is refused
        PublishActivity again = open(home);
        ((TextView) again.findViewById(R.id.text)).setText("再来一条");
        // A second publish right after the first is refused by the 60-second interval named in the
        // toast.
        click(again.getWindow().getDecorView(), R.id.next);
        toast("发布动态间隔不能少于60秒，请勿灌水");
    }

    @Test
    public void cameraPhotoShownOnceAfterRestore() throws Exception {
        signIn("转屏者", "female");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        mediaProvider(null, 0);
        PublishActivity publish = open(home());
        ActivityController<? extends Activity> screen = controller;
        Intent camera = addPhoto(publish, (GridView) publish.findViewById(R.id.image), R.id.take_photo);
        shadowOf(publish).receiveResult(camera, Activity.RESULT_OK, null);
        // Recreating the composer must show the one camera photo plus the add cell, 2 items. A
        // photo restored twice would make 3.
        publish = (PublishActivity) screen.recreate().get(); // e.g. the phone turned
        assertEquals(2, ((GridView) publish.findViewById(R.id.image)).getCount());
    }

    @Test
    public void failedPublishCanBeDeleted() throws Exception {
        signIn("失败者", "female");
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.feeds);
        PublishActivity composer = open(home);
        ((TextView) composer.findViewById(R.id.text)).setText("violence");
        click(composer.getWindow().getDecorView(), R.id.next);
        confirm();
        // The publish fails, and the top row stays a FakeFeeds with a non-empty error.
        until(() -> first(list) instanceof FakeFeeds && !((FakeFeeds) first(list)).getError().isEmpty());
        assertTrue(text(list.getChildAt(0), "失败者") != null); // her own feed, under her name

        close(); // the app restarts: the failed feed is listed again
        // The service is started again and stored back in the shared field that close() ended.
        service = AppHost.startService();
        ListView again = (ListView) home().findViewById(R.id.feeds);
        until(() -> first(again) instanceof FakeFeeds && !((FakeFeeds) first(again)).getError().isEmpty());
        View row = again.getChildAt(0);
        assertTrue(text(row, "失败者") != null);
        // The error operation appears on the failed row. Clicking it removes the failed feed, so
        // the top row is no longer a FakeFeeds.
        until(() -> row.findViewById(R.id.error_operation).isShown());
        click(row, R.id.error_operation);
        until(() -> !(first(again) instanceof FakeFeeds));
    }
}
