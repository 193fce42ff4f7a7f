/*
 * Holds the ten fields of a career application, set one by one through setters. It writes them as
 * one JSON object text whose member names match the field names, in declaration order from job_id
 * to notice_peroid. No value is checked, and every value is sent as a JSON string, numeric ones
 * such as total_exp included.
 */
package com.mirelin.otj.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the insert_career request; fields go out under their setter names.
 */
public class SaveCarrersRequestlModel {

    /**
     * Every field defaults to "". An application built with only setJob_id and setName still
     * yields all ten members, eight of them empty strings.
     */
    private String job_id = "", name = "", total_exp = "", current_ctc = "", exp_ctc = "", email_address = "", phone = "", personal_details = "", address = "", notice_peroid = "";

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal_exp(String total_exp) {
        this.total_exp = total_exp;
    }

    public void setCurrent_ctc(String current_ctc) {
        this.current_ctc = current_ctc;
    }

    public void setExp_ctc(String exp_ctc) {
        this.exp_ctc = exp_ctc;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPersonal_details(String personal_details) {
        this.personal_details = personal_details;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setNotice_peroid(String notice_peroid) {
        this.notice_peroid = notice_peroid;
    }

    /**
     * Every member except the last is followed by a comma, which keeps the text valid. A new field
     * must go on a line before notice_peroid, or the comma-less line must move. Example: with
     * job_id "7" the text starts {"job_id":"7","name":...}.
     */
    public String getJSONString() throws JSONException {

        String jsonSring = "{";

        jsonSring += "\"job_id\":" + JSONObject.quote(String.valueOf(job_id)) + ",";
        jsonSring += "\"name\":" + JSONObject.quote(String.valueOf(name)) + ",";
        jsonSring += "\"total_exp\":" + JSONObject.quote(String.valueOf(total_exp)) + ",";
        jsonSring += "\"current_ctc\":" + JSONObject.quote(String.valueOf(current_ctc)) + ",";
        jsonSring += "\"exp_ctc\":" + JSONObject.quote(String.valueOf(exp_ctc)) + ",";
        jsonSring += "\"email_address\":" + JSONObject.quote(String.valueOf(email_address)) + ",";
        jsonSring += "\"phone\":" + JSONObject.quote(String.valueOf(phone)) + ",";
        jsonSring += "\"personal_details\":" + JSONObject.quote(String.valueOf(personal_details)) + ",";
        jsonSring += "\"address\":" + JSONObject.quote(String.valueOf(address)) + ",";
        jsonSring += "\"notice_peroid\":" + JSONObject.quote(String.valueOf(notice_peroid));

        jsonSring += "}";

        return jsonSring;
    }
}
