<%@ include file="common.jspf" %>
<html><head><meta charset="UTF-8"><title><%= h(request.getAttribute("TITLE")) %></title></head><body>
<h2><%= h(request.getAttribute("TITLE")) %></h2>
<p><%= msg(request) %></p>
<p><a href="<%= menu(request) %>">メニューへ</a></p>
</body></html>
