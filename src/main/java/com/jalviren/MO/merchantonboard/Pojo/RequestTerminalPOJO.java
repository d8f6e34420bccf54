/*
 * Setter-only body for ApiService.checkTerminal; terminalId stays null until set.
 */
package com.jalviren.MO.merchantonboard.Pojo;

/**
 * Terminal check request body: {"terminalId"}.
 */
public class RequestTerminalPOJO {
    private String terminalId;

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }
}
