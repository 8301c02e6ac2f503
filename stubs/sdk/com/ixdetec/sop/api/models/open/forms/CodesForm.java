// Stand-in for the sticker SDK's fetch-by-codes form (not in the tree).
package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

public class CodesForm {
    private List<String> codes;

    public CodesForm() {
    }

    public CodesForm(List<String> codes) {
        this.codes = codes;
    }

    public List<String> getCodes() { return codes; }
    public void setCodes(List<String> codes) { this.codes = codes; }
}
