<%@ include file="common.jspf" %>
<%
	String[] community = (String[])request.getAttribute("COMMUNITY");
%>
<html><head><meta charset="UTF-8"><title>コミュニティメンバーの登録・変更</title></head><body>
<h2>コミュニティメンバーの登録・変更</h2>
<p><%= msg(request) %></p>
<table border="1">
<tr><th>コミュニティ</th><th></th></tr>
<% for (int i = 0; community != null && i < community.length; i++) { %>
<tr><td><%= h(community[i]) %></td><td><form method="post" action="comoncommunitymenber">
<input type="hidden" name="community" value="<%= h(community[i]) %>"><input type="submit" name="select" value="選択"></form></td></tr>
<% } %>
</table>
<p><a href="<%= menu(request) %>">メニューへ</a></p>
</body></html>
