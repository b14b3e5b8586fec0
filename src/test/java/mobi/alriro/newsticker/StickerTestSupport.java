package mobi.alriro.newsticker;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import app.sticker.ExecutorHolder;
import app.sticker.StickerHistory;
import category.StickerType;
import tasks.TaskManager;

/** What the sticker tests share: a clean start of the code's singletons and the screens' intents. */
final class StickerTestSupport {
    private StickerTestSupport() {
    }

    /** The code keeps its history, loader and icon cache in statics that outlive a test's application. */
    static void resetSingletons() {
        StickerHistory.INSTANCE = null;
        TaskManager.instance = null;
        ExecutorHolder.INSTANCE = null;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static Intent packIntent(Class<?> screen, StickerType type, int index) {
        Intent intent = new Intent(app(), screen);
        intent.putExtra("StickerTypeEnum", type);
        intent.putExtra("stickerIndex", index);
        return intent;
    }

    /** Taps the grid cell at position the way a GridView reports it. */
    static void tapCell(GridView grid, int position) {
        View cell = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(cell, position, position);
    }
}
