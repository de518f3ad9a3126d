package com.zenvolio.app.module.base.integral.bean;

import java.io.Serializable;

/**
 * The member's VIP state.
 */
public class VipBean implements Serializable {
}
