package com.zenvolio.app.module.shopping.util;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

public class CartUtils {

    /** True when the signed-in role of that interest sells goods. */
    public static boolean isSeller(long iid) {
        UserRole role = BaseApplication.getRoleByInterestId(iid);
        return role != null && role.isSeller();
    }
}
