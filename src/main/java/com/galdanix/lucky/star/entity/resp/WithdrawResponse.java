/*
 * Parsed answer with the balance, a level and a list of amounts, each with a rule group of titled
 * rules. Gson fills the private fields by name, so the snake_case fields match snake_case JSON
 * keys directly.
 */
package com.galdanix.lucky.star.entity.resp;

import java.util.List;

public class WithdrawResponse {
    private String accountDollar;
    private int level;
    /**
     * Null, not empty, when the amounts key is missing.
     */
    private List<Amount> amounts;

    public String getAccountDollar() {
        return accountDollar;
    }

    public int getLevel() {
        return level;
    }

    public List<Amount> getAmounts() {
        return amounts;
    }

    public static class Amount {
        private String amount;
        private RuleGroup ruleGroup;

        public String getAmount() {
            return amount;
        }

        public RuleGroup getRuleGroup() {
            return ruleGroup;
        }
    }

    public static class RuleGroup {
        private String group_title;
        private String btn_toast;
        private List<Rule> rules;

        public String getGroup_title() {
            return group_title;
        }

        public String getBtn_toast() {
            return btn_toast;
        }

        public List<Rule> getRules() {
            return rules;
        }
    }

    public static class Rule {
        private String rule_title;
        private String rule_content;
        /**
         * Both this and rule_progress read 0 when their key is absent.
         */
        private int rule_require;
        private int rule_progress;

        public String getRule_title() {
            return rule_title;
        }

        public String getRule_content() {
            return rule_content;
        }

        public int getRule_require() {
            return rule_require;
        }

        public int getRule_progress() {
            return rule_progress;
        }
    }
}
