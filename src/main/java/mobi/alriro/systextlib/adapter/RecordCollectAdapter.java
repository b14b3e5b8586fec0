package mobi.alriro.systextlib.adapter;

import android.content.Context;

import java.util.List;

/**
 * Collect list of the record pager: the texts the user kept, shown and applied like the history.
 */
public class RecordCollectAdapter extends RecordHistoryAdapter {

    public RecordCollectAdapter(Context context, List<CharSequence> collected) {
        super(context);
        texts.clear();
        texts.addAll(collected);
    }
}
