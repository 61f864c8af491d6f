package com.dorrivan.integrate.bean;

/**
 * What the customer-service page is opened with; the cs plug-in reads it. No line of the SDK sets
 * a field yet.
 */
public class CustomerServiceParams {
}
