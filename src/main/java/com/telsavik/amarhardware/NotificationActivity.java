/*
 * Lists locally stored notifications and lets the user delete them. onCreate loads the rows from
 * DataBaseAccessNotif into listNotif and shows them through AdapterNotif. A left swipe deletes one
 * notification, and the popup menu's delete item deletes all of them. Each deletion updates the
 * database first, then listNotif, then notifies the adapter. After the initial load and after
 * every deletion, the "nothing here" layout is shown exactly when listNotif is empty.
 */
package com.telsavik.amarhardware;

import adapters.AdapterNotif;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import databases.DataBaseAccessNotif;

import java.util.ArrayList;
import java.util.List;

import models.NotifModel;

import utils.RecyclerItemTouchHelper;

public class NotificationActivity extends AppCompatActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    RelativeLayout rlMain;
    RecyclerView rvNotif;
    ImageView ivBack, ivPopUp;
    List<NotifModel> listNotif;
    AdapterNotif adapterNotif;
    LinearLayout llNothing;
    DataBaseAccessNotif dbNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        rlMain = findViewById(R.id.rlMainNotif);
        rvNotif = findViewById(R.id.rvNotif);
        ivBack = findViewById(R.id.ivBackNotif);
        ivPopUp = findViewById(R.id.ivPopUpNotif);
        llNothing = findViewById(R.id.llNothingNotif);

        listNotif = new ArrayList<>();

        dbNotif = new DataBaseAccessNotif(NotificationActivity.this);
        // The list returned by getData replaces the empty list created just above, and this is the
        // list that is passed to the adapter.
        listNotif = dbNotif.getData();

        adapterNotif = new AdapterNotif(NotificationActivity.this, listNotif);
        LinearLayoutManager layoutManager = new LinearLayoutManager(NotificationActivity.this);
        rvNotif.setLayoutManager(layoutManager);
        rvNotif.setItemAnimator(new DefaultItemAnimator());
        rvNotif.setNestedScrollingEnabled(false);
        rvNotif.setAdapter(adapterNotif);
        adapterNotif.notifyDataSetChanged();

        // Empty-state check for the initial load. The same check is repeated after each kind of
        // deletion.
        if (listNotif.size() == 0) {
            llNothing.setVisibility(View.VISIBLE);
        } else {
            llNothing.setVisibility(View.GONE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Swipes are routed back to this activity's onSwiped, which acts as the listener. The 0
        // and ItemTouchHelper.LEFT arguments match SimpleCallback's drag-directions and
        // swipe-directions order.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(rvNotif);

        ivPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(NotificationActivity.this, ivPopUp);
                menu.getMenuInflater().inflate(R.menu.notif_menu, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.deleteNotif) {
                            // Clears the database table before emptying the in-memory list, so the
                            // two stay in step. The check below then always finds the list empty
                            // and shows the empty-state layout.
                            dbNotif.deleteAllNotif();
                            listNotif.clear();
                            adapterNotif.notifyDataSetChanged();
                            if (listNotif.size() == 0) {
                                llNothing.setVisibility(View.VISIBLE);
                            } else {
                                llNothing.setVisibility(View.GONE);
                            }
                        }
                        // Returns false whichever item was chosen, so the click is reported as not
                        // consumed.
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The row's id is read from listNotif before the element is removed. Removing it first
        // would shift the following items, and position would then point at a different
        // notification.
        dbNotif.deleteSingleNotif(listNotif.get(position).getId());
        listNotif.remove(position);
        adapterNotif.notifyDataSetChanged();

        if (listNotif.size() == 0) {
            llNothing.setVisibility(View.VISIBLE);
        } else {
            llNothing.setVisibility(View.GONE);
        }
    }
}
