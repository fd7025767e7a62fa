/*
 * Request that carries form fields from a ParamsBean plus a list of file inputs. The constructor
 * copies the bean's url, tag, params, joined string and headers into the base class.
 */
package com.zennolio.gamesdk.net.http;

import java.util.List;

public class PostFormRequest extends XxHttpRequest {
    private List<PostFormBuilder.FileInput> files;

    public PostFormRequest(ParamsBean paramsBean, List<PostFormBuilder.FileInput> files) {
        super(paramsBean.getUrl(), paramsBean.getTag(), paramsBean.getParams(), paramsBean.getmParameters(), paramsBean.getHeaders());
        // The base constructor does not set paramsBean, so it is assigned here.
        this.paramsBean = paramsBean;
        this.files = files;
    }
}
