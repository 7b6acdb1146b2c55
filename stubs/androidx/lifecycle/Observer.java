// Stand-in: androidx.lifecycle.Observer, served only as an Android .aar.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
