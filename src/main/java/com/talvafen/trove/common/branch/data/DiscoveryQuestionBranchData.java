/*
 * Extends the shared Branch link fields with the id of one discovery question, carried in the same
 * JSON.
 */
package com.talvafen.trove.common.branch.data;

public class DiscoveryQuestionBranchData extends BranchData {

    private Long discoveryQuestionId;

    public Long getDiscoveryQuestionId() {
        return discoveryQuestionId;
    }

    public void setDiscoveryQuestionId(Long discoveryQuestionId) {
        this.discoveryQuestionId = discoveryQuestionId;
    }
}
