/*
 * Shows feedback questions, each with a radio group of its options, and writes the user's choice
 * back into the option objects. getView numbers each question and builds one radio button per
 * option the first time a row view is filled, using each button's id as its option index. When a
 * choice changes, the listener marks the chosen option selected and every other option unselected.
 * For the first question it also fills or clears a reason line in that row, which it finds through
 * viewCache. getQuestions returns the same list, so the caller can read the answers.
 */
package com.jalviren.MO.merchantonboard.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Pojo.FeedbackQuestionsDTO;
import com.jalviren.MO.merchantonboard.Pojo.Option;
import com.jalviren.MO.merchantonboard.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedbackQuestionsAdapter extends BaseAdapter {
    private static String logTag = FeedbackQuestionsAdapter.class.getSimpleName();
    /**
     * Button ids that, together with the text "Inactive" or "Deactivated", make the first question
     * show the reason text.
     */
    public int firstOptionId = 1, secondOptionId = 2;
    Context context;
    ArrayList<FeedbackQuestionsDTO> questions;
    QuestionRowHolder holder;
    /**
     * Maps each position to the last row view bound for it; getView fills it, and the listener
     * reads it for position 0.
     */
    Map<Integer, View> viewCache;

    public FeedbackQuestionsAdapter(ArrayList<FeedbackQuestionsDTO> questions, Context context) {
        this.questions = questions;
        this.context = context;
        this.viewCache = new HashMap<Integer, View>();
    }

    public ArrayList<FeedbackQuestionsDTO> getQuestions() {
        return questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position has its own view type, so a recycled view only comes back for the position
        // it last showed, and the option buttons and reason line built on the first bind stay
        // matched to that question.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.rowitem_feedback_questions, null);

            holder = new QuestionRowHolder();
            holder.questionView = convertView.findViewById(R.id.question);
            holder.optionGroup = convertView.findViewById(R.id.optionRadioGroup);
            holder.referenceView = convertView.findViewById(R.id.parentChequeReference);
            // The reason line's visibility is set only when the view is inflated, and it is
            // visible only in the row for the first question.
            if (position == 0)
                holder.referenceView.setVisibility(View.VISIBLE);
            else
                holder.referenceView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (QuestionRowHolder) convertView.getTag();
        }
        // Replaces any earlier view stored for this position.
        viewCache.put(position, convertView);

        final FeedbackQuestionsDTO question = questions.get(position);

        // For example, position 0 with the question "Is the shop open?" shows "1 ] Is the shop
        // open?".
        holder.questionView.setText((position + 1) + " ] " + question.getQuestion().getQuestion());
        int count = 0;
        try {
            List<Option> options = question.getOtions();
            // A rebound row already holds its buttons, and the choice made on them
            if (options != null && holder.optionGroup.getChildCount() == 0)
                for (Option option : options) {
                    RadioButton optionButton = new RadioButton(context);
                    // Only an option whose id is 2 gets its saved selection applied to the new
                    // button; every other button starts unchecked.
                    if (option.getOptionId() == 2) {
                        optionButton.setChecked(option.isSelected());
                    }
                    optionButton.setText(option.getOptionName());
                    // Button ids are the option indexes used in the listener below
                    optionButton.setId(count);
                    holder.optionGroup.addView(optionButton);
                    count++;
                }
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }

        // The listener is replaced on each bind and captures this position, so it always updates
        // this question's options.
        holder.optionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button is found through the group's current checked id, which
                // matches checkedId.
                RadioButton checkedButton = group.findViewById(group.getCheckedRadioButtonId());
                String selection = checkedButton.getText().toString();
                Log.e(logTag, "selected radio button::::" + selection);
                if (checkedButton != null && checkedId > -1) {
                    int length = group.getChildCount();
                    for (int j = 0; j < length; j++) {
                        RadioButton btn = (RadioButton) group.getChildAt(j);
                        if (btn.getId() == checkedId) {
                            Log.e(logTag, "btn id" + btn.getId());
                            // This works because button ids equal option indexes. For example,
                            // tapping the second button (id 1) sets option 1 selected, and the
                            // else branch clears options 0 and 2.
                            questions.get(position).getOtions().get(btn.getId()).setSelected(true);
                            if (position == 0) {
                                TextView referenceView = viewCache.get(position).findViewById(R.id.parentChequeReference);

                                // For example, choosing button id 1 with the text "Inactive" sets
                                // the reason text from R.string.feedback_reason; choosing id 0
                                // with "Active", or any other case, clears it.
                                if ((btn.getId() == firstOptionId || btn.getId() == secondOptionId) && (checkedButton.getText().equals("Inactive") || checkedButton.getText().equals("Deactivated"))) {
                                    Log.e(logTag, "return value" + ((btn.getId() == firstOptionId || btn.getId() == secondOptionId) && (checkedButton.getText().equals("Inactive") || checkedButton.getText().equals("Deactivated"))));
                                    Log.e(logTag, "inside Inactive");
                                    referenceView.setText(context.getResources().getString(R.string.feedback_reason));
                                } else if (btn.getId() == 0 && checkedButton.getText().equals("Active")) {
                                    referenceView.setText(null);
                                } else {
                                    referenceView.setText(null);
                                }
                            }
                        } else {
                            // Every button other than the checked one clears its option's flag, so
                            // at most one option per question stays selected.
                            questions.get(position).getOtions().get(btn.getId()).setSelected(false);
                            Log.e(logTag, "inside else message:" + questions.toString());
                        }
                    }
                }
            }
        });

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One more than the count, so every position-based type stays in range.
        return getCount() + 1;
    }

    static class QuestionRowHolder {
        public TextView questionView, referenceView;
        public RadioGroup optionGroup;
    }

}
