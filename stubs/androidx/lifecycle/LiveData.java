// Stand-in: androidx.lifecycle.LiveData, served only as an Android .aar.
// Values are set and delivered on the main thread; an observer tied to an owner is active from STARTED on.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {
    private static final Object NOT_SET = new Object();
    private final Map<Observer<? super T>, LifecycleOwner> observers = new LinkedHashMap<>();
    private final Map<Observer<? super T>, Integer> seen = new HashMap<>();
    private Object data = NOT_SET;
    private int version;
    private boolean active;

    public LiveData() {}

    public LiveData(T value) {
        data = value;
        version++;
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        return data == NOT_SET ? null : (T) data;
    }

    /**
     * Nothing checks the thread or an observer already bound to another owner; LiveData throws
     * IllegalStateException or IllegalArgumentException there.
     */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) return;
        observers.put(observer, owner);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) removeObserver(observer);
            else dispatch(observer);
            updateActive();
        });
    }

    public void removeObserver(Observer<? super T> observer) {
        observers.remove(observer);
        seen.remove(observer);
        updateActive();
    }

    /**
     * No main-thread check, unlike LiveData, whose setValue throws IllegalStateException on a
     * background thread.
     */
    protected void setValue(T value) {
        data = value;
        version++;
        for (Observer<? super T> observer : new ArrayList<>(observers.keySet())) dispatch(observer);
    }

    protected void onActive() {}

    protected void onInactive() {}

    private static boolean isActive(LifecycleOwner owner) {
        return owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
    }

    private void updateActive() {
        boolean now = false;
        for (LifecycleOwner owner : observers.values()) now |= isActive(owner);
        if (now == active) return;
        active = now;
        if (now) onActive(); else onInactive();
    }

    @SuppressWarnings("unchecked")
    private void dispatch(Observer<? super T> observer) {
        if (!observers.containsKey(observer) || !isActive(observers.get(observer)) || data == NOT_SET) return;
        Integer last = seen.get(observer);
        if (last != null && last == version) return;
        seen.put(observer, version);
        observer.onChanged((T) data);
    }
}
