package androidx.databinding;

/**
 * The component interface that the data-binding compiler generates in an app build; the binding
 * classes here take it as a parameter, and no binding adapter needs an instance of it.
 */
public interface DataBindingComponent {
}
