/*
 * Splits the raw string on ';' and, for each part named resultStatus, memo or result, keeps the
 * text between "={" and the final '}'. Both checks look only at the status.
 */
package pay;

/**
 * Reads the string PayTask.pay returns, "resultStatus={..};memo={..};result={..}". Status 9000 is
 * paid and 6001 is cancelled by the user; any other status is a failure.
 */
public class PayResult {

    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String raw) {
        if (raw == null) {
            return;
        }
        // A part without "={" or without a closing '}' is skipped, so its field stays null.
        // Example: "resultStatus={6001};memo={};result={}" gives status "6001" with an empty memo
        // and result, and isCancelled is true. A ';' inside a value splits the part, so that field
        // stays null.
        for (String part : raw.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) {
                continue;
            }
            String key = part.substring(0, open);
            String value = part.substring(open + 2, part.length() - 1);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public boolean isSuccess() {
        return "9000".equals(resultStatus);
    }

    public boolean isCancelled() {
        return "6001".equals(resultStatus);
    }

    @Override
    public String toString() {
        // Rebuilds the raw form; a field that was missing prints as {null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
