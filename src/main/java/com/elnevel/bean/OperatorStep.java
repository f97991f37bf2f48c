package com.elnevel.bean;

/** How far a uKey operation opens the key: the application, or also the container's certificate. */
public enum OperatorStep {
    OpenApp,
    ReadCert
}
