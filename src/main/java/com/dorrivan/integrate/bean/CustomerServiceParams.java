package com.dorrivan.integrate.bean;

/**
 * What the customer-service page is opened with; the cs plug-in gets it.
 */
public class CustomerServiceParams {
}
