// Stand-in for the sticker SDK's package category model (not in the tree): a named list of
// packages ("recommend", "preloads").
package com.ixdetec.sop.api.models.open.modelinfos;

import java.util.List;

public class PackageCategory {
    private String codeField;
    private List<EmoticonPackage> emoticonPackages;

    public String getCodeField() { return codeField; }
    public void setCodeField(String codeField) { this.codeField = codeField; }
    public List<EmoticonPackage> getEmoticonPackages() { return emoticonPackages; }
    public void setEmoticonPackages(List<EmoticonPackage> emoticonPackages) { this.emoticonPackages = emoticonPackages; }
}
