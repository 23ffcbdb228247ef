// Stand-in for VerticalStepperFormView of the VerticalStepperForm library
// (ernestoyaquello.com.verticalstepperform), which no registry serves here. It holds only the
// members the app calls (setup(...) with its builder, goToPreviousStep, completeForm), built from
// plain views in code, plus what is needed to make them work.
package ernestoyaquello.com.verticalstepperform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ernestoyaquello.com.verticalstepperform.listener.StepperFormListener;

/**
 * A vertical list of steps followed by a confirmation step. Exactly one step is open: its content,
 * error text and next button are shown; the other steps show only their header. A step's next
 * button is enabled only while the step is completed.
 */
public class VerticalStepperFormView extends LinearLayout {

    private StepperFormListener listener;
    private final List<Step<?>> steps = new ArrayList<>();
    private final List<StepViews> views = new ArrayList<>();
    private String nextButtonText = "Next";
    private String lastButtonText = "Confirm";
    private String confirmationTitle = "";
    private boolean openOnHeaderClick;
    private boolean dataInSubtitleOfClosedSteps;
    private int openIndex = -1;
    private boolean formCompleted;

    public VerticalStepperFormView(Context context) {
        this(context, null);
    }

    public VerticalStepperFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Sets the listener and the steps; finish the configuration with the builder's init(). */
    public FormBuilder setup(StepperFormListener listener, Step<?>... steps) {
        this.listener = listener;
        this.steps.clear();
        this.steps.addAll(Arrays.asList(steps));
        return new FormBuilder();
    }

    /** Closes the open step and opens the one before it (if any). */
    public void goToPreviousStep(boolean animated) {
        if (openIndex > 0) {
            openStep(openIndex - 1, animated);
        }
    }

    /** Completes the form once: disables its buttons and calls listener.onCompletedForm(). */
    public void completeForm() {
        if (formCompleted) {
            return;
        }
        formCompleted = true;
        refresh();
        if (listener != null) {
            listener.onCompletedForm();
        }
    }

    public final class FormBuilder {
        private FormBuilder() {
        }

        public FormBuilder stepNextButtonText(String text) {
            nextButtonText = text;
            return this;
        }

        public FormBuilder lastStepNextButtonText(String text) {
            lastButtonText = text;
            return this;
        }

        public FormBuilder confirmationStepTitle(String title) {
            confirmationTitle = title;
            return this;
        }

        /** Accepted for the app's call; this stand-in does not recolour disabled elements. */
        public FormBuilder displayDifferentBackgroundColorOnDisabledElements(boolean display) {
            return this;
        }

        /** Accepted for the app's call; this stand-in has no bottom navigation. */
        public FormBuilder displayBottomNavigation(boolean display) {
            return this;
        }

        public FormBuilder allowStepOpeningOnHeaderClick(boolean allow) {
            openOnHeaderClick = allow;
            return this;
        }

        public FormBuilder displayStepDataInSubtitleOfClosedSteps(boolean display) {
            dataInSubtitleOfClosedSteps = display;
            return this;
        }

        public void init() {
            initForm();
        }
    }

    private static final class StepViews {
        TextView title, subtitle, error;
        Button button;
    }

    /** The last, built-in step: no content, always completed; its button completes the form. */
    private static final class ConfirmationStep extends Step<String> {
        ConfirmationStep(String title) { super(title); }
        @Override protected View createStepContentLayout() { return null; }
        @Override protected IsDataValid isStepDataValid(String data) { return new IsDataValid(true, ""); }
        @Override public String getStepData() { return ""; }
        @Override public String getStepDataAsHumanReadableString() { return ""; }
        @Override protected void onStepOpened(boolean animated) { }
        @Override protected void onStepClosed(boolean animated) { }
        @Override protected void onStepMarkedAsCompleted(boolean animated) { }
        @Override protected void onStepMarkedAsUncompleted(boolean animated) { }
        @Override protected void restoreStepData(String data) { }
    }

    private void initForm() {
        removeAllViews();
        views.clear();
        openIndex = -1;
        formCompleted = false;
        ConfirmationStep confirmation = new ConfirmationStep(confirmationTitle);
        confirmation.completed = true;
        steps.add(confirmation);

        ScrollView scroll = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < steps.size(); i++) {
            final int index = i;
            Step<?> step = steps.get(i);
            step.form = this;
            StepViews v = new StepViews();

            LinearLayout header = new LinearLayout(getContext());
            header.setOrientation(VERTICAL);
            header.setPadding(pad, pad, pad, pad / 2);
            header.setOnClickListener(view -> onHeaderClicked(index));
            v.title = new TextView(getContext());
            v.title.setText((i + 1) + ". " + step.getTitle());
            v.title.setTypeface(Typeface.DEFAULT_BOLD);
            v.subtitle = new TextView(getContext());
            v.error = new TextView(getContext());
            v.error.setTextColor(Color.RED);
            header.addView(v.title);
            header.addView(v.subtitle);
            header.addView(v.error);
            list.addView(header);

            step.contentView = step.createStepContentLayout();
            if (step.contentView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(pad, 0, pad, 0);
                list.addView(step.contentView, lp);
            }

            v.button = new Button(getContext());
            v.button.setText(step instanceof ConfirmationStep ? lastButtonText : nextButtonText);
            v.button.setOnClickListener(view -> onNextClicked(index));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(pad, 0, pad, 0);
            list.addView(v.button, lp);
            views.add(v);
        }
        openStep(0, false);
    }

    private void onNextClicked(int index) {
        if (formCompleted || index != openIndex || !steps.get(index).completed) {
            return;
        }
        if (index == steps.size() - 1) {
            completeForm();
        } else {
            openStep(index + 1, true);
        }
    }

    private void onHeaderClicked(int index) {
        if (!openOnHeaderClick || formCompleted) {
            return;
        }
        for (int i = 0; i < index; i++) {
            if (!steps.get(i).completed) {
                return;
            }
        }
        openStep(index, true);
    }

    /** Closes the open step (onStepClosed), then opens step index (onStepOpened). */
    private void openStep(int index, boolean animated) {
        if (index == openIndex || index < 0 || index >= steps.size()) {
            return;
        }
        int previous = openIndex;
        openIndex = index;
        refresh();
        if (previous >= 0) {
            steps.get(previous).onStepClosed(animated);
        }
        // onStepClosed may already have moved the form elsewhere.
        if (openIndex == index) {
            steps.get(index).onStepOpened(animated);
        }
    }

    boolean isOpen(Step<?> step) {
        return openIndex >= 0 && steps.get(openIndex) == step;
    }

    /** Brings every step's views in line with the open step and the steps' states. */
    void refresh() {
        for (int i = 0; i < views.size(); i++) {
            Step<?> step = steps.get(i);
            StepViews v = views.get(i);
            boolean open = i == openIndex;
            String subtitle = step.subtitle;
            if (dataInSubtitleOfClosedSteps && !open && step.completed) {
                String data = step.getStepDataAsHumanReadableString();
                subtitle = data == null ? "" : data;
            }
            v.subtitle.setText(subtitle);
            v.subtitle.setVisibility(subtitle.isEmpty() ? GONE : VISIBLE);
            v.error.setText(step.errorMessage);
            boolean showError = open && !step.completed && !step.errorMessage.isEmpty();
            v.error.setVisibility(showError ? VISIBLE : GONE);
            if (step.contentView != null) {
                step.contentView.setVisibility(open ? VISIBLE : GONE);
            }
            v.button.setVisibility(open ? VISIBLE : GONE);
            v.button.setEnabled(open && step.completed && !formCompleted);
        }
    }
}
