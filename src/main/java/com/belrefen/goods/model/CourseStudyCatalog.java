/*
 * Turns a course catalog response body into StageBean objects, each holding its chapters, with
 * each chapter's nested section tree flattened into one list. parseJson walks data, then syllabus,
 * then children, and maps each level with Gson. It hands every top-level child to
 * getChildrenArray, which recurses depth-first and appends nodes in pre-order. The caller owns the
 * output list, and results are appended to it, never cleared.
 */
package com.belrefen.goods.model;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseStudyCatalog {

    /**
     * Flattens one node and its descendants into sectionBeans in pre-order. Example: node A whose
     * children hold leaf B with a resource and leaf C without one yields A (type 1), B (type 0), C
     * (type 1).
     */
    private void getChildrenArray(JSONObject object, Gson gson, List<SectionBean> sectionBeans) throws JSONException {
        // Every node must carry a children array, even an empty one; a missing key throws
        // JSONException, which ends the whole parse in parseJson's catch.
        JSONArray children = object.getJSONArray("children");
        if (children != null && children.length() > 0) {
            SectionBean sectionBean = gson.fromJson(object.toString(), SectionBean.class);
            sectionBean.setArrayType(1);
            sectionBeans.add(sectionBean);
            for (int i = 0; i < children.length(); i++) {
                getChildrenArray((JSONObject) children.get(i), gson, sectionBeans);
            }
        } else {
            SectionBean sectionBean = gson.fromJson(object.toString(), SectionBean.class);
            if (object.has("resource") && object.getJSONObject("resource") != null) {
                JSONObject resourceObj = object.getJSONObject("resource");
                ResourceBean resourceBean = gson.fromJson(resourceObj.toString(), ResourceBean.class);
                // Presence of "sewise" is checked on the resource object, where the value is read.
                if (resourceObj.has("sewise") && resourceObj.getJSONObject("sewise") != null) {
                    JSONObject sewiseObj = resourceObj.getJSONObject("sewise");
                    resourceBean.setSewise(gson.fromJson(sewiseObj.toString(), ResourceBean.SewiseBean.class));
                }
                sectionBean.setResource(resourceBean);
                // Type 0 marks a leaf with a resource attached; every other entry, whether branch
                // or bare leaf, gets type 1.
                sectionBean.setArrayType(0);
            } else {
                sectionBean.setArrayType(1);
            }


            sectionBeans.add(sectionBean);
        }
    }

    public void parseJson(ResponseBody body, List<StageBean> stageBeans) {

        try {
            // string() reads the body in full, and an OkHttp body can be read only once, so
            // callers must not read it before this call.
            String jsonStr = body.string();
            JSONObject jsonObject = new JSONObject(jsonStr);
            Gson gson = new Gson();
            JSONArray data = jsonObject.getJSONArray("data");

            if (data != null && data.length() > 0) {
                for (int i = 0; i < data.length(); i++) {
                    //	阶段目录
                    JSONObject stageObj = (JSONObject) data.get(i);
                    StageBean stageBean = gson.fromJson(stageObj.toString(), StageBean.class);

                    // syllabus and each chapter's children are read with getJSONArray, so both
                    // keys must be present or the parse stops at that point.
                    JSONArray syllabus = stageObj.getJSONArray("syllabus");
                    List<ChapterBean> chapterBeans = new ArrayList<>();
                    if (syllabus != null && syllabus.length() > 0) {
                        for (int j = 0; j < syllabus.length(); j++) {
                            JSONObject chapObj = (JSONObject) syllabus.get(j);
                            List<SectionBean> sectionBeans = new ArrayList<>();
                            JSONArray children = chapObj.getJSONArray("children");
                            if (children != null && children.length() > 0) {
                                for (int k = 0; k < children.length(); k++) {
                                    getChildrenArray((JSONObject) children.get(k), gson, sectionBeans);
                                }
                            }


                            ChapterBean chapterBean = gson.fromJson(chapObj.toString(), ChapterBean.class);
                            chapterBean.setChildren(sectionBeans);
                            chapterBeans.add(chapterBean);

                        }
                    }
                    // A stage is appended only after all its chapters parse, so after an exception
                    // the list keeps just the stages finished before it.
                    stageBean.setSyllabus(chapterBeans);
                    stageBeans.add(stageBean);
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }

    }
}
