package com.ixsaza.candy.model.protobuf;

import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;

import log.Logger;

public class ProtobufHelper {

    /**
     * Enums are tried in a fixed order, so a number defined in several of them takes the first
     * matching name, as "12:NAME". On no match or an exception, only the digits are returned.
     */
    public static String describeCommand(int cmd) {
        try {
            Protocol.TypeCommand userCommand = Protocol.TypeCommand.valueOf(cmd);
            if (userCommand != null) {
                return cmd + ":" + userCommand.name();
            }
            ProtocolBar.TypeCommandBar barCommand = ProtocolBar.TypeCommandBar.valueOf(cmd);
            if (barCommand != null) {
                return cmd + ":" + barCommand.name();
            }
            ProtocolPay.TypeCommandPay payCommand = ProtocolPay.TypeCommandPay.valueOf(cmd);
            if (payCommand != null) {
                return cmd + ":" + payCommand.name();
            }
            ProtocolHuodong.TypeCommandHuodong huodongCommand = ProtocolHuodong.TypeCommandHuodong.valueOf(cmd);
            if (huodongCommand != null) {
                return cmd + ":" + huodongCommand.name();
            }
        } catch (Exception e) {
            Logger.d("ProtobufHelper", "commandDescription#error" + e.getMessage());
        }
        return cmd + "";
    }

    /**
     * Only signed strings are parsed: "+42" gives 42 and "-7" gives -7. An unsigned "42", an empty
     * input or an unparsable rest all give 0.
     */
    public static long parseSignedLong(String uidVal) {
        long res = 0;
        if (!CollectionUtils.isEmpty(uidVal)) {
            if (uidVal.startsWith("+")) {
                res = AppUtils.parseLongOrDefault(uidVal.substring(1, uidVal.length()), 0L);
            } else if (uidVal.startsWith("-")) {
                res = -AppUtils.parseLongOrDefault(uidVal.substring(1, uidVal.length()), 0L);
            }
        }
        return res;
    }

}
