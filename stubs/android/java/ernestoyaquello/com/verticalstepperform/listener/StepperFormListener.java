// Stand-in for StepperFormListener of the VerticalStepperForm library
// (ernestoyaquello.com.verticalstepperform), which no registry serves here.
// It holds only the callbacks the app implements.
package ernestoyaquello.com.verticalstepperform.listener;

import ernestoyaquello.com.verticalstepperform.Step;

public interface StepperFormListener {

    /** Called by VerticalStepperFormView.completeForm(). */
    void onCompletedForm();

    /** Declared because the app implements it; this stand-in has no cancel action, so it is never called. */
    void onCancelledForm();

    /** Declared because the app implements it; steps are only added through setup(), so it is never called. */
    void onStepAdded(int index, Step<?> addedStep);

    /** Declared because the app implements it; this stand-in cannot remove steps, so it is never called. */
    void onStepRemoved(int index);
}
