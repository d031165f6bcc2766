package com.telsavik.amarhardware;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import databases.DataBaseAccessNotif;

import models.NotifModel;

/**
 * Receives the app's pushes. Each push's data fields "title", "description", "image" and "type"
 * are stored as one notification for NotificationActivity, and its title once more in the check
 * table, whose row count is the dashboard's unread badge.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        Log.e("PUSH RECEIVED>>>", "" + data);

        NotifModel model = new NotifModel();
        model.setTitle(data.get("title"));
        model.setDesc(data.get("description"));
        model.setImage(data.get("image"));
        model.setType(data.get("type"));

        DataBaseAccessNotif dbNotif = new DataBaseAccessNotif(this);
        dbNotif.insertData(model);
        dbNotif.insertDataCheck(model.getTitle());
    }
}
