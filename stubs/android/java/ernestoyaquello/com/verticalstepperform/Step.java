// Stand-in for Step of the VerticalStepperForm library (ernestoyaquello.com.verticalstepperform),
// which no registry serves here. It holds only the members the app's steps call or override, plus
// the package-private state VerticalStepperFormView needs to show the step.
package ernestoyaquello.com.verticalstepperform;

import android.content.Context;
import android.view.View;

/** One step of a VerticalStepperFormView; T is the type of the data the step collects. */
public abstract class Step<T> {

    private final String title;
    VerticalStepperFormView form;   // set by VerticalStepperFormView.init()
    View contentView;               // created once, by VerticalStepperFormView.init()
    boolean completed;
    String errorMessage = "";
    String subtitle = "";

    protected Step(String title) {
        this.title = title == null ? "" : title;
    }

    String getTitle() {
        return title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isOpen() {
        return form != null && form.isOpen(this);
    }

    /** The form's context; available from createStepContentLayout() on. */
    public Context getContext() {
        return form == null ? null : form.getContext();
    }

    protected abstract View createStepContentLayout();

    protected abstract IsDataValid isStepDataValid(T stepData);

    public abstract T getStepData();

    public abstract String getStepDataAsHumanReadableString();

    protected abstract void onStepOpened(boolean animated);

    protected abstract void onStepClosed(boolean animated);

    protected abstract void onStepMarkedAsCompleted(boolean animated);

    protected abstract void onStepMarkedAsUncompleted(boolean animated);

    /** Declared because the app overrides it; this stand-in keeps no saved state, so it is never called. */
    protected abstract void restoreStepData(T data);

    /** Marks the step completed, hides its error and enables its button while it is open. */
    public void markAsCompleted(boolean animated) {
        boolean changed = !completed;
        completed = true;
        errorMessage = "";
        refreshForm();
        if (changed) {
            onStepMarkedAsCompleted(animated);
        }
    }

    /** Marks the step uncompleted and shows errorMessage (if not empty) while the step is open. */
    public void markAsUncompleted(String errorMessage, boolean animated) {
        boolean changed = completed;
        completed = false;
        this.errorMessage = errorMessage == null ? "" : errorMessage;
        refreshForm();
        if (changed) {
            onStepMarkedAsUncompleted(animated);
        }
    }

    /** Validates getStepData() with isStepDataValid() and marks the step accordingly; returns the result. */
    public boolean markAsCompletedOrUncompleted(boolean animated) {
        IsDataValid result = isStepDataValid(getStepData());
        if (result != null && result.isValid()) {
            markAsCompleted(animated);
            return true;
        }
        markAsUncompleted(result == null ? "" : result.getErrorMessage(), animated);
        return false;
    }

    /** Shows subtitle under the step's title (hidden when empty). */
    public void updateSubtitle(String subtitle, boolean animated) {
        this.subtitle = subtitle == null ? "" : subtitle;
        refreshForm();
    }

    private void refreshForm() {
        if (form != null) {
            form.refresh();
        }
    }

    /** Result of isStepDataValid: whether the data is valid and, if not, the error to show. */
    public static class IsDataValid {
        private final boolean isValid;
        private final String errorMessage;

        public IsDataValid(boolean isValid, String errorMessage) {
            this.isValid = isValid;
            this.errorMessage = errorMessage == null ? "" : errorMessage;
        }

        public boolean isValid() {
            return isValid;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
