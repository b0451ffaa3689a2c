package com.dradenix.mjweather;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.Binder;
import android.os.IBinder;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.IQSTileService;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's Quick Settings panel for the start command (-Dstart.tile): it adds the app's tiles as the system UI
 * does and shows them. Not a test.
 */
final class QuickSettings {

    /**
     * For each tile service of the manifest (action QS_TILE): makes its tile, with the service's label and icon,
     * binds the service with the tile's token, tells it that the tile is added and that the panel shows it, and
     * prints the tile's label, state, subtitle and icon. With how "tap", a finger then taps the tile and the panel
     * closes; the start command then opens what the tap started.
     */
    static void show(Application app, String how) throws Exception {
        Intent bind = new Intent(TileService.ACTION_QS_TILE).setPackage(app.getPackageName());
        for (ResolveInfo r : app.getPackageManager().queryIntentServices(bind, 0)) {
            Tile tile = new Tile();
            tile.setDefaultLabel(r.loadLabel(app.getPackageManager()));
            tile.setIcon(Icon.createWithResource(app, r.getIconResource()));
            IBinder token = new Binder();
            // the system UI's side, through which the service gets its tile
            IQSService systemUi = new IQSService.Stub() {
                @Override public Tile getTile(IBinder t) { return tile; }
                @Override public void updateQsTile(Tile t, IBinder b) { }
                @Override public void updateStatusIcon(IBinder b, Icon icon, String text) { }
                @Override public void onShowDialog(IBinder b) { }
                @Override public void onStartActivity(IBinder b) { }
                @Override public void startActivity(IBinder b, PendingIntent intent) { }
                @Override public boolean isLocked() { return false; }
                @Override public boolean isSecure() { return false; }
                @Override public void startUnlockAndRun(IBinder b) { }
                @Override public void onDialogHidden(IBinder b) { }
                @Override public void onStartSuccessful(IBinder b) { }
            };
            Intent intent = new Intent(bind).setComponent(new ComponentName(app, r.serviceInfo.name))
                    .putExtra(TileService.EXTRA_SERVICE, systemUi.asBinder()).putExtra(TileService.EXTRA_TOKEN, token);
            @SuppressWarnings("unchecked")
            Class<? extends TileService> cls = (Class<? extends TileService>) Class.forName(r.serviceInfo.name);
            TileService service = Robolectric.buildService(cls, intent).create().get();
            IQSTileService bound = IQSTileService.Stub.asInterface(service.onBind(intent));
            // Robolectric's TileService answers getQsTile with a tile of its own: it is the one the system UI gave
            ReflectionHelpers.setField(Shadow.extract(service), "tile", tile);
            bound.onTileAdded();
            bound.onStartListening();
            StartApp.settle(app);
            System.out.println("tile " + cls.getName() + ":");
            System.out.println("label: " + tile.getLabel());
            System.out.println("state: " + new String[]{"unavailable", "inactive", "active"}[tile.getState()]);
            System.out.println("subtitle: " + (tile.getSubtitle() == null ? "(none)" : tile.getSubtitle()));
            System.out.println("icon: " + app.getResources().getResourceEntryName(tile.getIcon().getResId()));
            if (how.equals("tap")) {
                System.out.println("tap: the tile");
                bound.onClick(token);
                StartApp.settle(app);
                // the panel closes
                bound.onStopListening();
                StartApp.settle(app);
            }
        }
    }
}
