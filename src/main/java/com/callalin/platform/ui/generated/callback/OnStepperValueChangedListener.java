/*
 * Forwards NUIStepper value-change events to Listener._internalCallbackOnStepperValueChanged with
 * a source id fixed at construction. One binding can then handle several steppers in a single
 * method and branch on that id.
 */
package com.callalin.platform.ui.generated.callback;

public final class OnStepperValueChangedListener implements com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener {
    final Listener mListener;
    final int mSourceId;
    /**
     * The listener and id are final, so each instance always reports the same source id to the
     * same listener.
     */
    public OnStepperValueChangedListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }
    @Override
    public void onStepperValueChanged(com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0) {
        mListener._internalCallbackOnStepperValueChanged(mSourceId, callbackArg_0);
    }
    public interface Listener {
        void _internalCallbackOnStepperValueChanged(int sourceId , com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0);
    }
}
