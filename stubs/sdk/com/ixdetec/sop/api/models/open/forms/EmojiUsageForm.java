// Stand-in for the sticker SDK's usage report form (not in the tree).
package com.ixdetec.sop.api.models.open.forms;

import java.util.List;

public class EmojiUsageForm {
    private String packageId;
    private List<EmoticionUsage> usages;

    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public List<EmoticionUsage> getUsages() { return usages; }
    public void setUsages(List<EmoticionUsage> usages) { this.usages = usages; }
}
