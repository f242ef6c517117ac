/*
 * Builds a POST from params and any files. With no files the params go out as a URL-encoded form.
 * Once a file is added, the body becomes multipart/form-data, with each param as a text part
 * followed by each file as a part named by its field and filename.
 */
package com.elralio.framework.core.http.builder;

import com.elralio.framework.core.http.request.RequestCall;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * Every file part is sent with this generic type, whatever its content.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * A list rather than a map, so one field name can carry several files, kept in the order they
     * were added.
     */
    private final List<FileInput> files = new ArrayList<>();

    private static class FileInput {
        final String name;
        final String filename;
        final File file;

        FileInput(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * The file is read only when the body is written, so it must still exist when the call runs.
     */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FileInput(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        // For example, params a=1 and b=2 with no files give the body a=1&b=2, while adding one
        // file turns the same params into two form-data parts followed by one file part.
        if (files.isEmpty()) {
            FormEncodingBuilder form = new FormEncodingBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            body = form.build();
        } else {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                multipart.addFormDataPart(e.getKey(), e.getValue());
            }
            for (FileInput f : files) {
                multipart.addFormDataPart(f.name, f.filename, RequestBody.create(OCTET_STREAM, f.file));
            }
            body = multipart.build();
        }
        // The tag and headers come from newRequest, and only the url and body are added here.
        return new RequestCall(newRequest().url(url).post(body).build());
    }
}
