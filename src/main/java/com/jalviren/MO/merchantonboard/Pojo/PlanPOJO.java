/*
 * getPlans hands out the held list itself, not a copy, so a caller's additions or removals change
 * this object.
 */
package com.jalviren.MO.merchantonboard.Pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The plans reply: {"plans": [names]}. The list is empty until filled.
 */
public class PlanPOJO {
    private List<String> plans = new ArrayList<>();

    public List<String> getPlans() {
        return plans;
    }
}
