package score.core;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tells its listeners when a record of the collection it was handed to changes. The event's
 * source is that collection.
 */
public class RecordChangeNotifier {

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void fireRecordChange(Object collection) {
        ChangeEvent event = new ChangeEvent(collection);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    //Data Members
    private final List<ChangeListener> listeners = new ArrayList<>();
}
