/*
 * Keeps a size-bounded, least-recently-used store of files in one folder, each key owning
 * valueCount value files, and records every change in an append-only ASCII journal so the entries
 * can be rebuilt after a restart. open replays the journal through readJournal and
 * readJournalLine, then processJournal totals sizes and discards interrupted edits; edit hands out
 * an Editor whose work completeEdit commits or discards; get, remove and trimJournal read and
 * evict. They share lruEntries, size and redundantOpCount, and need an open journalWriter, so open
 * must come first and close last.
 */
package diskcache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A size-bounded cache of files in one folder. Each entry has a key and {@code valueCount} files;
 * a journal records every change (DIRTY when an edit starts, CLEAN with the lengths when it is
 * committed, REMOVE when it is dropped, READ when it is used), so the cache survives restarts.
 * The least recently used entries are dropped once the total size is above the limit; the
 * journal is rewritten when it holds too many lines that no longer matter.
 */
public final class DiskCache {
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TEMP = "journal.tmp";
    static final String JOURNAL_FILE_BACKUP = "journal.bkp";
    /**
     * With VERSION_1, appVersion and valueCount this forms the journal header; readJournal rejects
     * a journal whose first lines differ in any way.
     */
    static final String MAGIC = "libcore.io.DiskLruCache";
    static final String VERSION_1 = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    public final File directory;
    public final int valueCount;
    /**
     * Null means closed: open sets it last, close clears it, and checkNotClosed tests it.
     */
    public Writer journalWriter;
    /**
     * Journal lines that no longer describe a live entry; readJournal seeds it as lines minus
     * entries, and each READ, commit or REMOVE adds one.
     */
    public int redundantOpCount;

    private final File journalFile;
    private final File journalFileTmp;
    private final File journalFileBackup;
    private final int appVersion;
    private final long maxSize;
    /**
     * Total bytes of committed values, kept in step with the entries' lengths by processJournal,
     * completeEdit and remove.
     */
    private long size;
    private long nextSequenceNumber;
    /**
     * The true flag puts the map in access order, so each get or put moves a key to the end and
     * iteration starts at the least recently used key.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * At most one worker thread, started on demand and ended after 60 idle seconds, so queued
     * rebuild tasks run one at a time.
     */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private DiskCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TEMP);
        this.journalFileBackup = new File(directory, JOURNAL_FILE_BACKUP);
    }

    /** Opens the cache in {@code directory}, reading its journal, or starts an empty one. */
    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // Both checks run before any file is touched, so a bad argument leaves the folder
        // unchanged.
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        if (valueCount <= 0) {
            throw new IllegalArgumentException("valueCount <= 0");
        }
        File backupFile = new File(directory, JOURNAL_FILE_BACKUP);
        // A backup means rebuildJournal stopped between its renames; it becomes the journal unless
        // a journal already exists, in which case the backup is stale.
        if (backupFile.exists()) {
            File journal = new File(directory, JOURNAL_FILE);
            if (journal.exists()) {
                backupFile.delete();
            } else {
                backupFile.renameTo(journal);
            }
        }
        DiskCache cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                // processJournal must follow readJournal, since only then are lengths totalled and
                // half-finished edits removed.
                cache.readJournal();
                cache.processJournal();
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cache.journalFile, true), Charsets.US_ASCII));
                return cache;
            } catch (IOException journalIsCorrupt) {
                cache.delete();
            }
        }
        directory.mkdirs();
        // A new instance is made because the failed one may hold a partly replayed map.
        cache = new DiskCache(directory, appVersion, valueCount, maxSize);
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        try (LineReader reader = new LineReader(new FileInputStream(journalFile), Charsets.US_ASCII)) {
            String magic = reader.readLine();
            String version = reader.readLine();
            String appVersionString = reader.readLine();
            String valueCountString = reader.readLine();
            String blank = reader.readLine();
            // Header order is magic, format version, appVersion, valueCount, empty line; a changed
            // appVersion or valueCount therefore discards the stored cache.
            if (!MAGIC.equals(magic) || !VERSION_1.equals(version) || !Integer.toString(appVersion).equals(appVersionString)
                    || !Integer.toString(valueCount).equals(valueCountString) || !"".equals(blank)) {
                throw new IOException("unexpected journal header: [" + magic + ", " + version + ", " + valueCountString + ", " + blank + "]");
            }
            int lineCount = 0;
            // Reading stops when readLine throws EOFException; any other exception leaves the
            // method.
            while (true) {
                String line;
                try {
                    line = reader.readLine();
                } catch (java.io.EOFException endOfJournal) {
                    break;
                }
                readJournalLine(line);
                lineCount++;
            }
            // Example: 10 replayed lines leaving 4 entries give a redundantOpCount of 6.
            redundantOpCount = lineCount - lruEntries.size();
        }
    }

    private void readJournalLine(String line) throws IOException {
        // Line shapes are CLEAN key lengths..., DIRTY key, REMOVE key and READ key, with fields
        // split by single spaces.
        int firstSpace = line.indexOf(' ');
        if (firstSpace == -1) {
            throw new IOException("unexpected journal line: " + line);
        }
        int keyBegin = firstSpace + 1;
        int secondSpace = line.indexOf(' ', keyBegin);
        String key = secondSpace == -1 ? line.substring(keyBegin) : line.substring(keyBegin, secondSpace);
        if (secondSpace == -1 && line.startsWith(REMOVE)) {
            lruEntries.remove(key);
            return;
        }
        // In the access-ordered map this lookup also moves the key to the end, so replaying READ
        // lines restores the recency order.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        }
        if (secondSpace != -1 && line.startsWith(CLEAN)) {
            // Example with valueCount 2: CLEAN k 12 34 makes k readable with lengths 12 and 34;
            // another count of lengths, or a non-number, is rejected.
            String[] parts = line.substring(secondSpace + 1).split(" ");
            if (parts.length != valueCount) {
                throw new IOException("unexpected journal line: " + line);
            }
            entry.readable = true;
            entry.currentEditor = null;
            try {
                for (int i = 0; i < parts.length; i++) {
                    entry.lengths[i] = Long.parseLong(parts[i]);
                }
            } catch (NumberFormatException e) {
                throw new IOException("unexpected journal line: " + line);
            }
        } else if (secondSpace == -1 && line.startsWith(DIRTY)) {
            // A DIRTY with no later CLEAN or REMOVE leaves this editor set, which processJournal
            // treats as an interrupted edit.
            entry.currentEditor = new Editor(this, entry);
        } else if (!(secondSpace == -1 && line.startsWith(READ))) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /** Sums the sizes of the clean entries and drops the files of entries left mid-edit. */
    private void processJournal() {
        // A journal.tmp left by an interrupted rebuild is never used, so it is dropped first.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // An edit still open after replay never finished, so its clean and dirty files are
                // deleted and the entry leaves the map, keeping its lengths out of size.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.cleanFiles[t]);
                    deleteIfExists(entry.dirtyFiles[t]);
                }
                i.remove();
            }
        }
    }

    /** Writes a new journal holding only the current entries, replacing the old one. */
    public synchronized void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFileTmp), Charsets.US_ASCII))) {
            writer.write(MAGIC + "\n" + VERSION_1 + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // An edit in progress is kept as DIRTY so that a reopen without its commit
                // discards its files.
                if (entry.currentEditor != null) {
                    writer.write(DIRTY + ' ' + entry.key + '\n');
                } else {
                    writer.write(CLEAN + ' ' + entry.key + entry.formatLengths() + '\n');
                }
            }
        }
        // The old journal stays as journal.bkp until journal.tmp has become the journal, so open
        // can recover from a stop at any step.
        if (journalFile.exists()) {
            renameTo(journalFile, journalFileBackup, true);
        }
        renameTo(journalFileTmp, journalFile, false);
        journalFileBackup.delete();
        journalWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(journalFile, true), Charsets.US_ASCII));
    }

    /** The value file {@code index} of a readable entry, or null when there is none. */
    public synchronized File get(String key, int index) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        redundantOpCount++;
        journalWriter.append(READ).append(' ').append(key).append('\n');
        if (journalNeedsRebuild()) {
            executor.submit(new JournalRebuildTask(this));
        }
        // index must be below valueCount; the lookup above has already marked the entry as most
        // recently used.
        return entry.cleanFiles[index];
    }

    /** Starts an edit of {@code key}, or returns null while another edit of it is open. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // A new key gets an unreadable entry, which get ignores until its first successful commit.
        if (entry == null) {
            entry = new Entry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor editor = new Editor(this, entry);
        entry.currentEditor = editor;
        journalWriter.append(DIRTY).append(' ').append(key).append('\n');
        // Flushed at once so that a crash during the edit leaves a DIRTY line and the next open
        // deletes the partial files.
        journalWriter.flush();
        return editor;
    }

    /**
     * Ends an edit: on success the written temp files become the entry's values, otherwise they are
     * deleted (and a new entry is dropped again).
     */
    public static void completeEdit(DiskCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            Entry entry = editor.entry;
            // Completing the same edit twice fails here, because the first completion cleared
            // currentEditor.
            if (entry.currentEditor != editor) {
                throw new IllegalStateException();
            }
            // A first commit needs every value: a value never written aborts the edit and throws,
            // while a written value whose file has vanished aborts it quietly.
            if (success && !entry.readable) {
                for (int i = 0; i < cache.valueCount; i++) {
                    if (!editor.written[i]) {
                        completeEdit(cache, editor, false);
                        throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                    }
                    if (!entry.dirtyFiles[i].exists()) {
                        completeEdit(cache, editor, false);
                        return;
                    }
                }
            }
            for (int i = 0; i < cache.valueCount; i++) {
                File dirty = entry.dirtyFiles[i];
                if (success) {
                    if (dirty.exists()) {
                        File clean = entry.cleanFiles[i];
                        // Replacing a value adjusts size by the difference; e.g. size 1000 with
                        // old length 100 and a new 250-byte file becomes 1150.
                        dirty.renameTo(clean);
                        long oldLength = entry.lengths[i];
                        long newLength = clean.length();
                        entry.lengths[i] = newLength;
                        cache.size = cache.size - oldLength + newLength;
                    }
                } else {
                    // A failed edit only discards its dirty files, leaving committed values
                    // untouched.
                    deleteIfExists(dirty);
                }
            }
            // The DIRTY line of this edit now describes nothing live.
            cache.redundantOpCount++;
            entry.currentEditor = null;
            // A readable entry stays CLEAN even after a failed edit; only a never-committed entry
            // whose edit failed is dropped with a REMOVE line.
            if (entry.readable | success) {
                entry.readable = true;
                cache.journalWriter.append(CLEAN).append(' ').append(entry.key).append(entry.formatLengths()).append('\n');
                if (success) {
                    entry.sequenceNumber = cache.nextSequenceNumber++;
                }
            } else {
                cache.lruEntries.remove(entry.key);
                cache.journalWriter.append(REMOVE).append(' ').append(entry.key).append('\n');
            }
            cache.journalWriter.flush();
            // Exceeding maxSize or needing compaction only queues a JournalRebuildTask on the
            // executor; the caller does not wait for it.
            if (cache.size > cache.maxSize || cache.journalNeedsRebuild()) {
                cache.executor.submit(new JournalRebuildTask(cache));
            }
        }
    }

    /** True when the journal holds at least 2000 lines that no longer matter, and more such lines than entries. */
    public boolean journalNeedsRebuild() {
        // Example: 2500 redundant lines with 3000 entries give false; the same 2500 with 100
        // entries give true.
        final int redundantOpCompactThreshold = 2000;
        return redundantOpCount >= redundantOpCompactThreshold && redundantOpCount >= lruEntries.size();
    }

    /** Drops {@code key}'s entry and its files; false when there is no such entry or it is being edited. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry being edited cannot be removed, and false tells the caller so.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        // Each value's length comes off size as its file goes; a file that will not delete ends
        // the method with an IOException.
        for (int i = 0; i < valueCount; i++) {
            File file = entry.cleanFiles[i];
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        journalWriter.append(REMOVE).append(' ').append(key).append('\n');
        lruEntries.remove(key);
        if (journalNeedsRebuild()) {
            executor.submit(new JournalRebuildTask(this));
        }
        return true;
    }

    /** Drops the least recently used entries until the cache is within its size. */
    public void trimJournal() throws IOException {
        while (size > maxSize) {
            // Iteration starts at the least recently used key, so each pass evicts the oldest
            // entry through remove.
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            remove(toEvict.getKey());
        }
    }

    /** Aborts the open edits and closes the journal. */
    public synchronized void close() throws IOException {
        if (journalWriter == null) {
            return;
        }
        // Iterates a copy, so entries may leave the map while open edits are aborted.
        for (Entry entry : new ArrayList<>(lruEntries.values())) {
            if (entry.currentEditor != null) {
                entry.currentEditor.abort();
            }
        }
        // Trimming before the writer closes keeps the REMOVE lines of evictions in the journal.
        trimJournal();
        journalWriter.close();
        // Afterwards get, edit and remove throw, and a second close returns at once.
        journalWriter = null;
    }

    /** Closes the cache and deletes everything in its folder. */
    public void delete() throws IOException {
        close();
        // listFiles gives null when the folder cannot be listed; then nothing is deleted.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteIfExists(file);
            }
        }
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private static void deleteIfExists(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    private static void renameTo(File from, File to, boolean deleteDestination) throws IOException {
        if (deleteDestination) {
            deleteIfExists(to);
        }
        // File.renameTo reports failure only through its boolean, turned here into an IOException.
        if (!from.renameTo(to)) {
            throw new IOException();
        }
    }
}
