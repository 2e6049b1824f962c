// Stand-in for Branch Metrics' BranchError.
package io.branch.referral;

public class BranchError {
    private final String message;

    protected BranchError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
