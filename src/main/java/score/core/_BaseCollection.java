package score.core;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

import score.util.ScoreLoggerFactory;

/**
 * A list of records with a current index and a dirty flag. Adding or removing records marks it
 * dirty, and marking it dirty tells its notifier.
 */
public class _BaseCollection<T> {

    public _BaseCollection(RecordChangeNotifier notifier) {
        this.notifier = notifier;
    }

    public int size() {
        return records.size();
    }

    public T get(int index) {
        return records.get(index);
    }

    public void add(T record) {
        records.add(record);
        setDirty(true);
    }

    public void addAll(_BaseCollection<T> other) {
        records.addAll(other.records);
        setDirty(true);
    }

    public T remove(int index) {
        T record = records.remove(index);
        setDirty(true);
        return record;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
        if (dirty) {
            notifier.fireRecordChange(this);
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    //Data Members
    private final List<T> records = new ArrayList<>();
    private final RecordChangeNotifier notifier;
    private boolean dirty;
    private int currentIndex;

    private static final Logger logger = ScoreLoggerFactory.make();
}
