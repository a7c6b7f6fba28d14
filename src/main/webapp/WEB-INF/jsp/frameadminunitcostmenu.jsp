<%@ include file="common.jspf" %>
<%
	String[] position = (String[])request.getAttribute("POSITION");
	String[] unitcost = (String[])request.getAttribute("UNITCOST");
%>
<html><head><meta charset="UTF-8"><title>職種別単価の登録・変更</title></head><body>
<h2>職種別単価の登録・変更</h2>
<p><%= msg(request) %></p>
<table border="1">
<tr><th>職種</th><th>単価（千円）</th></tr>
<% for (int i = 0; position != null && i < position.length; i++) { %>
<tr><td><%= h(position[i]) %></td><td align="right"><%= h(unitcost[i]) %></td></tr>
<% } %>
</table>
<p><a href="../adminmain.html">メニューへ</a></p>
</body></html>
