/*
 * Shows a course catalogue as one flat list in which each chapter row is followed by its section
 * rows while the chapter is expanded. addChapters builds that list. A chapter click inserts or
 * removes that chapter's sections, then sends a "part_update" payload to every row so each row
 * refreshes its position tag and the clicked chapter flips its arrow. The selected section is
 * first found by resource id during binding and is later moved by section clicks.
 * selectedPosition, selectedSectionId, firstBind, allExpanded and sectionClicked together decide
 * which row draws as selected.
 */
package com.belrefen.goods.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.common.util.AppUtils;
import com.belrefen.course.R;
import com.belrefen.goods.model.ChapterBean;
import com.belrefen.goods.model.SectionBean;
import com.belrefen.util.app.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Chapters and sections mixed in display order. getItemViewType tells them apart with
     * instanceof.
     */
    private List<Object> items;
    private SectionClickListener listener;
    /**
     * Taken from the parent in createHolder and used by the two state styling methods, so it is
     * set before any row is bound.
     */
    private Context context;
    /**
     * Adapter position of the selected section, or -1 before one is found. It is used for matching
     * only while allExpanded is false.
     */
    private int selectedPosition;
    /**
     * Position of the chapter clicked last. The payload bind flips the arrow on this row only.
     */
    private int clickedChapterPosition;
    /**
     * True after a section has been selected by a click. While it is true, full binds stop
     * rewriting chapter expand tags; the next chapter click clears it.
     */
    private boolean sectionClicked;
    /**
     * While true, the first section row bound whose id equals selectedSectionId becomes selected
     * and records its position.
     */
    private boolean firstBind;
    /**
     * Set by every expand or collapse, because those shift positions. While it is set, the
     * selected row is matched by section id instead of position. A section click clears it.
     */
    private boolean allExpanded;
    /**
     * Placeholder section until a section is clicked or markCurrentFinished finds one.
     */
    private SectionBean selectedSection;

    public CatalogAdapter(List<ChapterBean> chapterBeans, int resourceId) {
        items = new ArrayList<>();
        selectedPosition = -1;
        clickedChapterPosition = -1;
        sectionClicked = false;
        firstBind = true;
        selectedSection = new SectionBean();
        // A null list leaves the adapter empty, with selectedSectionId left at 0.
        if (chapterBeans == null) {
            return;
        }
        selectedSectionId=resourceId;
        addChapters(chapterBeans);
    }

    /**
     * Sets the current section's progress to 1, which the bind draws as the finished dot. If no
     * section is selected yet (id 0), the list is scanned for sections whose id is
     * selectedSectionId, and the last match wins. When selectedSectionId is 0, every section
     * matches, so the last section in the list is marked. If nothing matches, only the placeholder
     * is marked.
     */
    public void markCurrentFinished() {
        if (selectedSection.getId() == 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof SectionBean) {
                    SectionBean sectionBean = (SectionBean) items.get(i);
                    if (sectionBean.getId() == selectedSectionId || selectedSectionId == 0) {
                        selectedSection = sectionBean;
                    }
                }
            }
        }
        selectedSection.setProgress(1f);
        notifyDataSetChanged();
    }

    public interface SectionClickListener {
        void onSectionClick(SectionBean sectionBean);
    }

    public void setListener(SectionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Id of the section to show as selected. It starts as the resource id and then follows section
     * clicks.
     */
    private int selectedSectionId;

    /**
     * Replaces the catalogue and resets all selection state, so the next bind again selects the
     * section whose id is resourceId. A null list is ignored and the current rows stay.
     */
    public void setData(List<ChapterBean> chapterBeans, int resourceId) {
        if (chapterBeans == null) {
            return;
        }
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
        selectedSectionId = resourceId;
        addChapters(chapterBeans);
        selectedPosition = -1;
        clickedChapterPosition = -1;
        sectionClicked = false;
        firstBind = true;
        selectedSection = new SectionBean();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is a chapter row and type 1 is a section row. createHolder uses the same numbers.
        if (items.get(position) instanceof ChapterBean) {
            return 0;
        } else if (items.get(position) instanceof SectionBean) {
            return 1;
        }
        return super.getItemViewType(position);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, @SuppressLint("RecyclerView") int position) {
        if (vh.getItemViewType() == 0) {
            final ChapterHolder holder = (ChapterHolder) vh;
            holder.itemView.setTag(position);
            ChapterBean chapterBean = (ChapterBean) items.get(position);
            holder.nameView.setText(chapterBean.getName());
            // While no section click is pending, the chapter is tagged with its actual state
            // (1 expanded, -2 collapsed) and its divider is hidden only when expanded.
            if (!sectionClicked) {
                boolean expanded = isChapterExpanded(position);
                holder.itemView.setTag(R.id.tag_expand_status, expanded ? 1 : -2);
                holder.dividerView.setVisibility(expanded ? View.GONE : View.VISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag, not from the bound position, because rows
                    // shift when chapters expand or collapse and the payload pass keeps the tag
                    // current.
                    int chapterPos = (int) v.getTag();
                    // Chapters without sections do not expand or collapse.
                    List<SectionBean> children = ((ChapterBean) items.get(chapterPos)).getChildren();
                    if (children == null || children.isEmpty()) {
                        return;
                    }
                    clickedChapterPosition = chapterPos;
                    Object tag = v.getTag(R.id.tag_expand_status);
                    // Tag 1 means expanded and leads to a collapse. A tag of -2, or no tag at all,
                    // leads to an expansion.
                    if (tag instanceof Integer && (1 == (int) tag)) {
                        collapseChapter(chapterPos);
                        holder.dividerView.setVisibility(View.VISIBLE);
                    } else {
                        expandChapter(chapterPos);
                        holder.dividerView.setVisibility(View.GONE);
                    }
                    sectionClicked = false;

                }
            });

        } else if (vh.getItemViewType() == 1) {
            final SectionHolder holder = (SectionHolder) vh;
            holder.itemView.setTag(position);
            if (!(items.get(position) instanceof SectionBean)) {
                return;
            }
            final SectionBean section = (SectionBean) items.get(position);
            holder.nameView.setText(section.getName());
            // Only a chapter's final section, flagged in addChapters, shows the divider.
            if (section.isLastItem()) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            if (section.getResource() != null) {
                String discriminator = section.getResource().getDiscriminator();
                if (!TextUtils.isEmpty(discriminator)) {
                    // Maps the resource kind to an icon and to a resourceType: 0 for video, 1 for
                    // lecture note, 2 for paper. Any other kind leaves both unchanged. The click
                    // handler acts on type 0.
                    switch (discriminator) {
                        case "video":
                            holder.signView.setImageResource(R.drawable.course_catalog_type);
                            section.setResourceType(0);
                            break;
                        case "lecture_note":
                            holder.signView.setImageResource(R.drawable.course_handout);
                            section.setResourceType(1);
                            break;
                        case "paper":
                            holder.signView.setImageResource(R.drawable.course_test_paper);
                            section.setResourceType(2);
                            break;
                    }
                }
            }
            // Example: with resourceId 42, the first section bound with id 42 draws as selected
            // and its position is stored. After that, rows are matched by id while allExpanded is
            // set, and by the stored position otherwise.
            if (firstBind && selectedSectionId == section.getId()) {
                showSelectedState(holder);
                selectedPosition = position;
                firstBind = false;
            } else {
                if (allExpanded ? (selectedSectionId == section.getId()) : (selectedPosition == position)) {
                    showSelectedState(holder);
                } else {
                    applyNormalState(holder, section);
                }
            }

            // Progress 0 shows the start dot and exactly 1 shows the finished dot. Any other
            // value, such as the 2 set on selection, shows the in-progress dot. This replaces the
            // dot that showSelectedState set.
            if (section.getProgress() == 0) {
                holder.stateView.setImageResource(R.drawable.course_catalog_start_point);
            } else if (section.getProgress() == 1) {
                holder.stateView.setImageResource(R.drawable.course_catalog_finished_point);
            } else {
                holder.stateView.setImageResource(R.drawable.course_catalog_going_point);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int sectionPos = (int) v.getTag();
                    // Only sections of array type 0 respond to clicks. Selection moves only to a
                    // video section whose resource has a sewise value, but the listener is told of
                    // every click on an array type 0 section.
                    if (section.getArrayType() == 0) {
                        if (section.getResourceType() == 0 && section.getResource() != null && section.getResource().getSewise() != null) {
                            selectSection(sectionPos, section);
                        }
                        if (listener != null) {
                            listener.onSectionClick(section);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, RecyclerView's default runs the full bind above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        // Only the first payload is read, and it must be a String. expandChapter and
        // collapseChapter send "part_update".
        String diffType = (String) payloads.get(0);
        if (diffType.equals("part_update") && getItemViewType(position) == 0) {
            ChapterHolder chapterHolder = (ChapterHolder) holder;
            // Every row refreshes its position tag, because the insertion or removal moved rows
            // and the click handlers read positions from tags.
            chapterHolder.itemView.setTag(position);
            if (clickedChapterPosition != position) {
                return;
            }
            Object tag = chapterHolder.itemView.getTag(R.id.tag_expand_status);
            // Flips the stored state. A tag of 1 (expanded) becomes -2 with a down arrow; anything
            // else becomes 1 with an up arrow.
            if (tag != null && (1 == Integer.valueOf(tag.toString()))) {
                chapterHolder.itemView.setTag(R.id.tag_expand_status, -2);
                chapterHolder.arrowView.setImageResource(R.drawable.course_catalog_down_arrow);
            } else {
                chapterHolder.itemView.setTag(R.id.tag_expand_status, 1);
                chapterHolder.arrowView.setImageResource(R.drawable.course_catalog_up_arrow);
            }
        } else if (diffType.equals("part_update") && getItemViewType(position) == 1) {
            SectionHolder holderS = (SectionHolder) holder;
            holderS.itemView.setTag(position);
        }
    }

    @NonNull
    public CommonViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_layout_chapter, parent, false);
            return new ChapterHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_layout_section, parent, false);
            return new SectionHolder(view);
        } else {
            // Any other view type falls back to the chapter layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_layout_chapter, parent, false);
            return new ChapterHolder(view);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    class ChapterHolder extends CommonViewHolder {
        private final TextView nameView;
        private final ImageView arrowView;
        private final View dividerView;

        ChapterHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.course_tv_catalog_chapter);
            arrowView = itemView.findViewById(R.id.course_iv_chapter_arrow);
            dividerView = itemView.findViewById(R.id.course_divider_view);
        }
    }

    class SectionHolder extends CommonViewHolder {
        private final TextView nameView;
        private final ImageView stateView;
        private final View dividerView;
        private final ImageView signView;

        SectionHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.course_tv_section_name);
            stateView = itemView.findViewById(R.id.course_iv_study_state);
            dividerView = itemView.findViewById(R.id.course_divider_view);
            signView = itemView.findViewById(R.id.course_iv_section_sign);
        }
    }

    /**
     * Keeps selectedSection, selectedPosition and selectedSectionId in step, then redraws every
     * row.
     */
    private void setSelectedPosition(int position) {
        selectedSection = (SectionBean) items.get(position);
        selectedPosition = position;
        selectedSectionId = selectedSection.getId();
        notifyDataSetChanged();
    }

    /**
     * Switches selection matching to position and marks the section in progress with 2. It also
     * stops the full rebind from rewriting chapter tags.
     */
    private void selectSection(int position, SectionBean sectionBean) {
        sectionClicked = true;
        firstBind = false;
        allExpanded = false;
        sectionBean.setProgress(2);
        setSelectedPosition(position);
    }

    /**
     * Selected look: both icons shown, a 10dp indent, 15sp text in the main colour and the
     * in-progress dot.
     */
    private void showSelectedState(SectionHolder holder) {
        holder.stateView.setVisibility(View.VISIBLE);
        holder.signView.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        layoutParams.setMargins(AppUtils.dpToPx(context, 10), 0, 0, 0);
        holder.nameView.setTextSize(15);
        holder.nameView.setTextColor(context.getResources().getColor(R.color.app_main_color));
        holder.stateView.setImageResource(R.drawable.course_catalog_going_point);
    }

    /**
     * Sections of array type 0 keep both icons, the 10dp indent and 15sp text. Other sections hide
     * both icons, lose the indent and use 14sp title-coloured text.
     */
    private void applyNormalState(SectionHolder holder, SectionBean section) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
        if (section.getArrayType() == 0) {
            holder.signView.setVisibility(View.VISIBLE);
            holder.stateView.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gen_txt_tint_content));
            layoutParams.setMargins(AppUtils.dpToPx(context, 10), 0, 0, 0);
            holder.nameView.setTextSize(15);
        } else {
            holder.signView.setVisibility(View.GONE);
            holder.stateView.setVisibility(View.GONE);
            layoutParams.setMargins(0, 0, 0, 0);
            holder.nameView.setTextSize(14);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.gen_txt_title));
        }
    }

    /**
     * Appends each chapter followed by all its sections, so every chapter starts expanded. Each
     * chapter's final section is flagged as the last item. A chapter with null or empty children
     * adds only its own row.
     */
    private void addChapters(List<ChapterBean> chapterBeans) {
        for (ChapterBean chapterBean : chapterBeans) {
            items.add(chapterBean);
            if (chapterBean.getChildren() != null && chapterBean.getChildren().size() > 0) {
                List<SectionBean> sectionBeans = chapterBean.getChildren();
                for (int i = 0; i < sectionBeans.size(); i++) {
                    if (i == sectionBeans.size() - 1) {
                        sectionBeans.get(i).setLastItem(true);
                    }
                }
                chapterBean.setChildren(sectionBeans);
                items.addAll(sectionBeans);
            }
        }
    }

    private void expandChapter(int chapterPos) {
        allExpanded = true;
        // The children go in right after the chapter. The whole list then gets a "part_update"
        // payload, so position tags and the clicked arrow refresh without a full rebind.
        items.addAll(chapterPos + 1, ((ChapterBean) items.get(chapterPos)).getChildren());
        notifyItemRangeInserted(chapterPos + 1, ((ChapterBean) items.get(chapterPos)).getChildren().size());
        notifyItemRangeChanged(0, getItemCount(), "part_update");
    }


    /**
     * A chapter counts as expanded when the row right after it is the same object as its first
     * section. For example, a chapter at 3 is expanded when items[4] == children[0].
     */
    private boolean isChapterExpanded(int chapterPos) {
        List<SectionBean> children = ((ChapterBean) items.get(chapterPos)).getChildren();
        return children != null && !children.isEmpty() && chapterPos + 1 < items.size()
                && items.get(chapterPos + 1) == children.get(0);
    }

    private void collapseChapter(int chapterPos) {
        allExpanded = true;
        // removeAll drops the chapter's sections wherever they are in the list. The removal is
        // reported as a block, the size of the children list, just after the chapter.
        items.removeAll(((ChapterBean) items.get(chapterPos)).getChildren());
        notifyItemRangeRemoved(chapterPos + 1, ((ChapterBean) items.get(chapterPos)).getChildren().size());
        notifyItemRangeChanged(0, getItemCount(), "part_update");
    }

}
