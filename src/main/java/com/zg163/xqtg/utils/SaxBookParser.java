/*
 * Parses the category XML in one SAX pass into a Data holder. Area and rank elements are appended
 * as they open. A cate element starts a fresh Type list that the following type elements fill, and
 * the cate is stored with that list only when its end tag arrives. Cates therefore appear in the
 * order they close. The three lists are attached to Data only after parsing ends.
 */
package com.zg163.xqtg.utils;

import com.zg163.xqtg.model.Area;
import com.zg163.xqtg.model.Cate;
import com.zg163.xqtg.model.Data;
import com.zg163.xqtg.model.Rank;
import com.zg163.xqtg.model.Type;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

// SAX解析分类数据，格式：
// <data><cate id name num><type id name num/></cate><area id name/><rank id name sort/></data>
public class SaxBookParser implements BookParser {

	@Override
	public Data parse(InputStream is) throws Exception {
		final Data data = new Data();
		final List<Cate> cates = new ArrayList<Cate>();
		final List<Area> areas = new ArrayList<Area>();
		final List<Rank> ranks = new ArrayList<Rank>();
		SAXParserFactory.newInstance().newSAXParser().parse(is, new DefaultHandler() {
			private Cate cate;
			private List<Type> types;

			@Override
			public void startElement(String uri, String localName, String qName,
					Attributes attrs) {
				// Matching is on qName, so the XML must use these element names without a
				// namespace prefix.
				if (qName.equals("cate")) {
					cate = new Cate();
					cate.setId(attrs.getValue("id"));
					cate.setName(attrs.getValue("name"));
					cate.setNum(attrs.getValue("num"));
					types = new ArrayList<Type>();
				} else if (qName.equals("type")) {
					Type type = new Type();
					type.setId(attrs.getValue("id"));
					type.setName(attrs.getValue("name"));
					type.setNum(attrs.getValue("num"));
					types.add(type);
				} else if (qName.equals("area")) {
					Area area = new Area();
					area.setId(attrs.getValue("id"));
					area.setName(attrs.getValue("name"));
					areas.add(area);
				} else if (qName.equals("rank")) {
					Rank rank = new Rank();
					rank.setId(attrs.getValue("id"));
					rank.setName(attrs.getValue("name"));
					rank.setSort(attrs.getValue("sort"));
					ranks.add(rank);
				}
			}

			@Override
			public void endElement(String uri, String localName, String qName) {
				if (qName.equals("cate")) {
					cate.setTypes(types);
					cates.add(cate);
				}
			}
		});
		data.setCates(cates);
		data.setAreas(areas);
		data.setRanks(ranks);
		return data;
	}
}
