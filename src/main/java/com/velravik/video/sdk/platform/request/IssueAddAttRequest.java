/*
 * Builds an IssueAddAtt request that attaches a file to an issue id, carrying the file name, its
 * contents as a string and a file_md5 string, all stored unchecked.
 */
package com.velravik.video.sdk.platform.request;

public class IssueAddAttRequest extends BaseVideoRequest {
    public IssueAddAttRequest(int session_key, int issue_id, String file_name, String file_body, String file_md5) {
        super("IssueAddAtt", session_key);
        body.issue_id = issue_id;
        body.file_name=file_name;
        body.file_body=file_body;
        body.file_md5=file_md5;
    }

    public Body body = new Body();
    private class Body {
        public int issue_id; 
        public String file_name;
        public String file_body; 
        public String file_md5;
    }

 }
