/*
 * Main checklist screen. On creation it copies and opens the DatabaseHelper database, binds a
 * ChecklistAdapter to the expandable list, and starts an UpdateWorker thread that reports to an
 * UpdateHandler. Menu items expand or collapse groups, filter, and open the about, email and skin
 * screens. Clicking a child or tapping a text or image row opens CartridgeActivity.
 * onActivityResult saves an edited cartridge for request 20 and applies skin backgrounds for
 * request 50. database, adapter and cartridgeList are shared by all these paths, and onBackPressed
 * closes the cursors and the database before finishing, which onTouch checks for.
 */
package com.raltevel.ccchecklist;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltevel.ccchecklist.adapter.ChecklistAdapter;
import com.raltevel.ccchecklist.data.CartItem;
import com.raltevel.ccchecklist.data.DatabaseHelper;
import com.raltevel.ccchecklist.util.Logger;
import com.raltevel.ccchecklist.util.UpdateHandler;
import com.raltevel.ccchecklist.util.UpdateWorker;
import com.mopub.mobileads.MoPubView;

import java.io.IOException;

public class CCChecklistActivity extends AppCompatActivity implements
        GestureDetector.OnGestureListener,
        View.OnTouchListener,
        ExpandableListView.OnChildClickListener {
    /**
     * Static, so every instance shares it. It is sent to the cartridge screen and decides whether
     * onDestroy destroys the ad view.
     */
    private static boolean isFullVersion = true;
    private DatabaseHelper database;
    private MoPubView adView;
    private GestureDetector gestureDetector;
    private ExpandableListView cartridgeList;
    private ChecklistAdapter adapter = null;
    private ActionBar actionBar;
    /**
     * The handler is created once; the thread is replaced only after it ends, so this activity
     * runs one UpdateWorker at a time.
     */
    private Handler updateHandler = null;
    private Thread updateThread = null;
    /**
     * Reset by onTouch and set by onSingleTapUp while the detector handles the same event.
     */
    private boolean singleTapped = false;

    public final ChecklistAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        cartridgeList = (ExpandableListView) findViewById(R.id.list);
        this.gestureDetector = new GestureDetector(this, this);
        this.cartridgeList.setIndicatorBounds(10, 40);
        this.adView = (MoPubView) findViewById(R.id.adview);
        this.adView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
        this.adView.loadAd();
        this.database = DatabaseHelper.getInstance(this);
        try {
            // The copy runs before the open. An IOException becomes an Error, so creation stops
            // instead of going on without data.
            this.database.copyDatabase();
        } catch (IOException e) {
            Logger.logException("Unable to create database", e);
            throw new Error("Unable to create database");
        }
        try {
            this.database.openDatabase();
        } catch (SQLException sqle) {
            Logger.logException(sqle.getMessage(), sqle);
            // The exception is logged and rethrown, so a failed open also ends creation.
            throw sqle;
        }

        try {
            // The adapter is given the open database, so it is built only after openDatabase
            // succeeds. Any exception in this block, including from startUpdate, becomes an Error
            // carrying its message.
            this.adapter = new ChecklistAdapter(this, this.database, this);
            this.cartridgeList.setGroupIndicator(null);
            this.cartridgeList.setChildIndicator(null);
            this.cartridgeList.setAdapter(this.adapter);
            this.cartridgeList.setOnChildClickListener(this);
            this.actionBar = getActionBar();
            startUpdate();
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
            throw new Error(e.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ccchecklistmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        int id = item.getItemId();
        if (id == R.id.update) {
            // If a worker is still running, startUpdate starts no new one but still reports the
            // item as handled.
            result = startUpdate();
        } else if (id == R.id.close) {
            int num = this.adapter.getGroupCount();
            for (int count = 0; count < num; count++) {
                this.cartridgeList.collapseGroup(count);
            }
            result = true;
        } else if (id == R.id.expand) {
            int num = this.adapter.getGroupCount();
            for (int count = 0; count < num; count++) {
                this.cartridgeList.expandGroup(count);
            }
            result = true;
        } else if (id == R.id.filter) {
            // The Ok button hands the dialog's view and radio group to FilterDialogListener;
            // Cancel is not set, so the dialog offers only Ok.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Filter Results");
            View vi = getLayoutInflater().inflate(R.layout.filterdialog_layout, null);
            alert.setView(vi);
            RadioGroup radio = (RadioGroup) vi.findViewById(R.id.radioDialogGroup1);
            alert.setPositiveButton("Ok", new FilterDialogListener(this, radio, vi));
            alert.create().show();
            result = true;
        } else if (id == R.id.reset) {
            // applyFilter treats "ALL" as no filter and does not expand groups for it.
            applyFilter("ALL");
            result = true;
        } else if (id == R.id.about) {
            try {
                // Started without a result. Every failure is only logged, and the item still
                // counts as handled.
                startActivity(new Intent(createPackageContext(
                        "com.raltevel.ccchecklist", 0), Class
                        .forName("com.raltevel.ccchecklist.AboutHelpActivity")));
            } catch (PackageManager.NameNotFoundException e) {
                Logger.logException(e.getMessage(), e);
            } catch (ClassNotFoundException e) {
                Logger.logException(e.getMessage(), e);
            } catch (Exception e) {
                Logger.logException(e.getMessage(), e);
            }
            result = true;
        } else if (id == R.id.email) {
            // onActivityResult returns at once for request 30.
            startScreenForResult("com.raltevel.ccchecklist.EmailListActivity", 30);
            result = true;
        } else if (id == R.id.skin) {
            // Request code 50 applies the chosen skin in onActivityResult.
            startScreenForResult("com.raltevel.ccchecklist.SkinChoiceActivity", 50);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }


        return result;
    }

    /**
     * Starts the named screen of this app for a result. Launch failures are logged and swallowed.
     */
    private void startScreenForResult(String className, int requestCode) {
        // The intent names the class inside this app's own package context. Any exception is
        // logged and swallowed, so the caller's menu item still reports success.
        try {
            startActivityForResult(new Intent(createPackageContext(
                    "com.raltevel.ccchecklist", 0), Class
                    .forName(className)), requestCode);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            Logger.logException(e.getMessage(), e);
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
        }
    }

    /**
     * The adapter is invalidated before the filter changes. For any value other than "ALL", every
     * group is expanded so that the matching rows show.
     */
    final void applyFilter(String filter) {
        this.adapter.notifyDataSetInvalidated();
        this.adapter.setFilter(filter);
        if (!filter.equals("ALL")) {
            int num = this.adapter.getGroupCount();
            for (int count = 0; count < num; count++) {
                this.cartridgeList.expandGroup(count);
            }
        }
    }

    /**
     * Returns true in every case. A first call creates the handler and the thread. A later call
     * starts a new worker on the same handler only when the previous thread has TERMINATED, and
     * otherwise does nothing.
     */
    private boolean startUpdate() {
        if (this.updateHandler == null) {
            this.updateHandler = new UpdateHandler(this);
            this.updateThread = new Thread(new UpdateWorker(this.updateHandler));
            this.updateThread.start();
        } else if (this.updateThread.getState() == Thread.State.TERMINATED) {
            this.updateThread = new Thread(new UpdateWorker(this.updateHandler));
            this.updateThread.start();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20 is the cartridge screen started from onTouch. Other codes and cancelled
        // results are ignored.
        switch (requestCode) {
            case 20:
                if (resultCode == RESULT_OK) {
                    // A successful result must carry the cart bundle with a serializable
                    // "Cartridge" entry. The change is written first, then refresh reloads the
                    // adapter and invalidate redraws the list.
                    CartItem cart = (CartItem) data.getBundleExtra("com.raltevel.ccchecklist.cart")
                            .getSerializable("Cartridge");
                    this.database.updateItemStatus(cart);
                    this.adapter.refresh();
                    this.cartridgeList.invalidate();
                    return;
                }
                return;
            case 30:
                return;
            case 50:
                if (resultCode == RESULT_OK) {
                    // "Image" goes to the group background and "Background" goes to the child
                    // background, both read from the skin bundle.
                    int image = data.getBundleExtra("com.raltevel.ccchecklist.skin").getInt("Image");
                    int back = data.getBundleExtra("com.raltevel.ccchecklist.skin").getInt("Background");
                    this.adapter.setChildBackground(back);
                    this.adapter.setGroupBackground(image);
                    this.adapter.refresh();
                    this.cartridgeList.invalidate();
                    return;
                }
                return;
            default:
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        try {
            // Started with startActivity rather than for a result, and without the full-version
            // extra, so this path does not reach request 20. Name and class failures are only
            // logged, and any other exception becomes an Error.
            Intent intent = new Intent(createPackageContext("com.raltevel.ccchecklist",
                    0), Class.forName("com.raltevel.ccchecklist.CartridgeActivity"));
            Bundle bundle = new Bundle();
            bundle.putSerializable("Cartridge", this.adapter.getCartridge(groupPosition, childPosition));
            intent.putExtra("com.raltevel.ccchecklist.cart", bundle);
            startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e.getMessage(), e);
        } catch (ClassNotFoundException e) {
            Logger.logException(e.getMessage(), e);
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
            throw new Error(e.getMessage());
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // GestureDetector calls onSingleTapUp synchronously inside onTouchEvent, so the flag tells
        // whether this very event ended a single tap.
        this.singleTapped = false;
        this.gestureDetector.onTouchEvent(event);
        // The event is not consumed when the view is the list itself, when it was not a single
        // tap, when the view is neither a TextView nor an ImageView, or when the database was
        // closed by onBackPressed.
        if ((view instanceof ExpandableListView) || !this.singleTapped
                || !(view instanceof TextView || view instanceof ImageView) || this.database.isClosed()) {
            return false;
        }
        CartItem cart = new CartItem();
        // An image row view gives the name of the text view beside it in its row.
        TextView text = view instanceof TextView ? (TextView) view
                : (TextView) ((View) view.getParent()).findViewById(R.id.tvChild);
        String name = text.getText().toString();
        Cursor cursor = this.database.queryItemsByName(name);
        // The row is read without checking moveToFirst, so the tapped name must match a stored
        // item. Column 0 is the id, 1 the name, and 2 to 5 are flags where only 1 means true.
        cursor.moveToFirst();
        cart.setId(cursor.getInt(0));
        cart.setName(cursor.getString(1));
        cart.setHaveIt(cursor.getInt(2) == 1);
        cart.setWantIt(cursor.getInt(3) == 1);
        cart.setRegistered(cursor.getInt(4) == 1);
        cart.setDiscontinued(cursor.getInt(5) == 1);
        cursor.close();
        try {
            Intent intent = new Intent(createPackageContext("com.raltevel.ccchecklist", 0), Class.forName("com.raltevel.ccchecklist.CartridgeActivity"));
            Bundle bundle = new Bundle();
            bundle.putSerializable("Cartridge", cart);
            intent.putExtra("com.raltevel.ccchecklist.full", isFullVersion);
            intent.putExtra("com.raltevel.ccchecklist.cart", bundle);
            // Request 20 lets onActivityResult save whatever the cartridge screen returns.
            startActivityForResult(intent, 20);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException(e.getMessage(), e);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.logException(e.getMessage(), e);
            return true;
        } catch (Exception e) {
            Logger.logException(e.getMessage(), e);
            throw new Error(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad view is destroyed only when isFullVersion is false.
        if (!isFullVersion) {
            this.adView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // The adapter's cursors are closed before the database, and finish is then called instead
        // of the default back handling.
        this.adapter.closeCursors();
        this.database.close();
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the activity itself go to the same detector; a single tap here also sets
        // singleTapped, but onTouch clears it before it reads it.
        return this.gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // onTouch reads this flag right after the detector returns.
        this.singleTapped = true;
        return true;
    }
}
