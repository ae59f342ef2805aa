/*
 * Feeds push messages straight into the messaging service and follows them as a user would. The
 * posted notification is read back by its id, and its custom view is inflated to check the title
 * and text. Its content intent is then replayed into the open-notification service, and whatever
 * that service starts is returned to the tests. The tests check the screen and the number extra
 * for each kind of message data. The helper adds the notification title and body itself, so each
 * test sets only the keys that pick the target.
 */
package com.obsavel.collagemaker.service.firebasemessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.funcamerastudio.collagemaker.R;

import com.google.firebase.messaging.RemoteMessage;
import com.obsavel.collagemaker.mvp.ui.activity.EditorChooseActivityTab;
import com.obsavel.collagemaker.mvp.ui.activity.MainActivity;
import com.obsavel.collagemaker.mvp.ui.activity.MaterialCategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** A push message posts its notification, which shows its title and text; opening it starts the screen its data names. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Before
    public void phone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Receives the message and opens the posted notification; returns the screen it starts. */
    private Intent receiveAndOpen(Bundle data) {
        // These keys give the message a notification title and body, as a push with a notification
        // part has; the caller's bundle is changed in place.
        data.putString("gcm.notification.title", "New stickers");
        data.putString("gcm.notification.body", "Ten new sticker packs");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Called directly rather than through the messaging library's delivery, so no network or
        // token is involved.
        service.onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 1010 is the id the service posts under; a notification posted under another id would not
        // be found here.
        Notification notification = shadowOf(manager).getNotification(1010);
        assertNotNull(notification);
        assertEquals("New stickers", notification.tickerText);
        // the notification's view, inflated as the phone's status bar does
        View shown = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("New stickers", ((TextView) shown.findViewById(R.id.tv_push_notify_title)).getText().toString());
        assertEquals("Ten new sticker packs", ((TextView) shown.findViewById(R.id.tv_push_notify_content)).getText().toString());

        // The pending intent's saved intent is what the system would fire when the notification is
        // tapped.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FireBaseOpenNotificationService.class.getName(), open.getComponent().getClassName());
        // Starts the service with the replayed intent, flags 0 and start id 1, so its start
        // handling runs here and starts the screen.
        Robolectric.buildService(FireBaseOpenNotificationService.class, open).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void materialMessageOpensTheMaterialCategories() {
        Bundle data = new Bundle();
        data.putString("customType", "material");
        data.putString("materialType", "1");

        Intent screen = receiveAndOpen(data);

        assertEquals(MaterialCategoryActivity.class.getName(), screen.getComponent().getClassName());
        // The string "1" in materialType arrives as the int 1 in uCustomType.
        assertEquals(1, screen.getIntExtra("uCustomType", -1));
    }

    @Test
    public void messageWithoutTypeOrUrlOpensHomeOnItsPage() {
        Bundle data = new Bundle();
        data.putString("mainType", "premium");

        Intent screen = receiveAndOpen(data);

        assertEquals(MainActivity.class.getName(), screen.getComponent().getClassName());
        // With no customType and no url, the home screen opens and receives REQUEST_CODE 3.
        assertEquals(3, screen.getIntExtra("REQUEST_CODE", -1));
    }

    @Test
    public void activityMessageOpensTheScreenItNamesByItsShortName() {
        Bundle data = new Bundle();
        data.putString("customType", "activity");
        // Only the short class name is sent; the check below expects it to reach the full class
        // name of the screen.
        data.putString("activity", "EditorChooseActivityTab");

        Intent screen = receiveAndOpen(data);

        assertNotNull("the notification opened no screen", screen);
        assertEquals(EditorChooseActivityTab.class.getName(), screen.getComponent().getClassName());
        assertEquals(3, screen.getIntExtra("uCustomType", -1));
    }
}
